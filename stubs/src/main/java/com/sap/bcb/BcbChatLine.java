/*
 * Stand-in for the communication server's client API: a chat line.
 */
package com.sap.bcb;

/**
 * A chat line, named by its chat address.
 */
public class BcbChatLine extends BcbContainer {

  public BcbChatLine(BcbSession session, BcbChatAddress line) {
    super("3:" + line);
  }

  /**
   * From now on the sink gets every posting of the chats this line takes part in, while the line
   * is subscribed. Registering again replaces the sink; unregistering the event sink ends it.
   */
  public void registerPostingEventSink(BcbChatSessionPostingEventSink sink) {
    synchronized (BcbContactCenter.LOCK) {
      postingSink_ = sink;
    }
  }
}
