/*
 * Stand-in for the communication server's client API: a chat address.
 */
package com.sap.bcb;

/**
 * A chat address, on channel "3"; it names a chat line or a chat participant.
 */
public class BcbChatAddress extends BcbMailAddress {

  public BcbChatAddress(String address) {
    super(address);
  }

  public String getChannel() {
    return "3";
  }
}
