/*
 * Stand-in for the communication server's client API: a posting in a chat.
 */
package com.sap.bcb;

/**
 * A contribution to a chat: who posted which text.
 */
public class BcbChatPosting {

  private BcbChatAddress originator_;
  private String text_;

  BcbChatPosting(BcbChatAddress originator, String text) {
    originator_ = originator;
    text_ = text;
  }
}
