/*
 * Stand-in for the communication server's client API: a container of items (phone line, chat
 * line or mail folder).
 */
package com.sap.bcb;

import java.util.ArrayList;

/**
 * A container of the server seen through this object. Registering a sink subscribes to the
 * container: from then on the sink gets the events of its items. Registering again replaces the
 * sink; nothing is sent at registration.
 */
public abstract class BcbContainer {

  /** channel:address of the container, such as "1:+15550100" */
  final String key_;
  BcbContainerChangeEventSink sink_;
  /** the sink of a chat line's postings */
  BcbChatSessionPostingEventSink postingSink_;

  BcbContainer(String key) {
    key_ = key;
  }

  public void registerEventSink(BcbContainerChangeEventSink sink) {
    synchronized (BcbContactCenter.LOCK) {
      BcbContactCenter.subscribe(this, sink);
    }
  }

  public void unregisterEventSink() throws Exception {
    BcbContactCenter.apply(() -> {
      BcbContactCenter.unsubscribe(this);
      return null;
    });
  }

  /**
   * @return the items the container holds now, oldest first; ended calls and chats are gone
   */
  public ArrayList<BcbItem> getItems() {
    synchronized (BcbContactCenter.LOCK) {
      return new ArrayList<BcbItem>(BcbContactCenter.items(key_));
    }
  }
}
