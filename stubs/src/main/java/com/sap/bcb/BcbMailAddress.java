/*
 * Stand-in for the communication server's client API: a mail address.
 */
package com.sap.bcb;

/**
 * A mail address, on channel "2", with or without a display name ("name"&lt;a@b&gt;).
 */
public class BcbMailAddress extends BcbAddress {

  public BcbMailAddress(String address) {
    super(address);
  }

  public String getChannel() {
    return "2";
  }
}
