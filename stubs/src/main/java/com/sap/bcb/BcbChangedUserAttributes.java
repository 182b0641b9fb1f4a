/*
 * Stand-in for the communication server's client API: what changed on a user.
 */
package com.sap.bcb;

/**
 * Tells which attributes of a user changed.
 */
public class BcbChangedUserAttributes {

  private boolean workmode_;
  private boolean channels_;
  private boolean queues_;
  private boolean addresses_;

  BcbChangedUserAttributes(boolean workmode, boolean channels, boolean queues, boolean addresses) {
    workmode_ = workmode;
    channels_ = channels;
    queues_ = queues;
    addresses_ = addresses;
  }

  public boolean isCurrentWorkmodeChanged() {
    return workmode_;
  }

  public boolean isCurrentChannelsChanged() {
    return channels_;
  }

  public boolean isCurrentQueuesChanged() {
    return queues_;
  }

  public boolean isAddressesChanged() {
    return addresses_;
  }
}
