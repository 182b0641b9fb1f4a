/*
 * Stand-in for the communication server's client API: the sink of the postings on a chat line.
 */
package com.sap.bcb;

/**
 * Receives the postings of the chats on the chat line it is registered on.
 */
public interface BcbChatSessionPostingEventSink {

  void newPosting(BcbChatPosting posting);
}
