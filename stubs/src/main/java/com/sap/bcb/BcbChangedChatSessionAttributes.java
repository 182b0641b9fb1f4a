/*
 * Stand-in for the communication server's client API: what changed on a chat session.
 */
package com.sap.bcb;

/**
 * Tells which attributes of a chat session changed.
 */
public class BcbChangedChatSessionAttributes extends BcbChangedItemAttributes {

  private boolean status_;
  private boolean participants_;

  BcbChangedChatSessionAttributes(boolean status, boolean participants) {
    status_ = status;
    participants_ = participants;
  }

  public boolean isCurrentStatusChanged() {
    return status_;
  }

  public boolean isParticipantsChanged() {
    return participants_;
  }
}
