/*
 * Stand-in for the communication server's client API: what changed on a phone call.
 */
package com.sap.bcb;

/**
 * Tells which attributes of a phone call changed.
 */
public class BcbChangedPhoneCallAttributes extends BcbChangedItemAttributes {

  private boolean status_;
  private boolean remoteNumbers_;
  private boolean iad_;

  BcbChangedPhoneCallAttributes(boolean status, boolean remoteNumbers, boolean iad) {
    status_ = status;
    remoteNumbers_ = remoteNumbers;
    iad_ = iad;
  }

  public boolean isCurrentStatusChanged() {
    return status_;
  }

  public boolean isRemoteNumbersChanged() {
    return remoteNumbers_;
  }

  /**
   * @return whether the attached data changed
   */
  public boolean isIadChanged() {
    return iad_;
  }
}
