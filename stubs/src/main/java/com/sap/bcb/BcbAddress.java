/*
 * Stand-in for the communication server's client API: an address of a user on a channel.
 */
package com.sap.bcb;

/**
 * An address on a channel ("1" phone, "2" mail, "3" chat). Two addresses are equal when they are
 * of the same kind and have the same text.
 */
public abstract class BcbAddress {

  private String address_;

  BcbAddress(String address) {
    address_ = address;
  }

  /**
   * @return the id of the channel of this address
   */
  public abstract String getChannel();

  public boolean equals(Object other) {
    return other != null && other.getClass() == getClass() && address_.equals(((BcbAddress) other).address_);
  }

  public int hashCode() {
    return address_.hashCode();
  }

  /**
   * @return the address exactly as given
   */
  public String toString() {
    return address_;
  }
}
