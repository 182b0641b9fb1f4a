/*
 * Stand-in for the communication server's client API: a phone number.
 */
package com.sap.bcb;

/**
 * A phone number, on channel "1".
 */
public class BcbPhoneAddress extends BcbAddress {

  public BcbPhoneAddress(String number) {
    super(number);
  }

  public String getChannel() {
    return "1";
  }
}
