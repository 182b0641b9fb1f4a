/*
 * Stand-in for the communication server's client API: an item (phone call, chat session or
 * message).
 */
package com.sap.bcb;

/**
 * An item in a container. The object is the item itself: it always shows the item's current
 * state, also after the item has ended.
 */
public abstract class BcbItem {

  final String id_;
  /** key of the container that holds the item */
  String key_;
  volatile BcbTextElement status_;

  BcbItem(String id, String key, BcbTextElement status) {
    id_ = id;
    key_ = key;
    status_ = status;
  }

  public BcbTextElement getCurrentStatus() {
    return status_;
  }

  public String getId() {
    return id_;
  }

  public abstract void accept() throws Exception;

  /**
   * @param channelId     "1" phone, "2" mail, "3" chat: the item's channel
   */
  public abstract void forward(String channelId, String destination) throws Exception;

  /**
   * The item is put into its container and announced (under LOCK).
   */
  void added() {
    BcbContactCenter.items(key_).add(this);
    BcbContactCenter.postItem(key_, BcbContactCenter.ITEM_NEW, this, null);
  }

  void changed(BcbChangedItemAttributes attributes) {
    BcbContactCenter.postItem(key_, BcbContactCenter.ITEM_CHANGED, this, attributes);
  }

  /**
   * The item leaves its container (under LOCK).
   */
  void removed(BcbChangedItemAttributes attributes) {
    BcbContactCenter.items(key_).remove(this);
    BcbContactCenter.postItem(key_, BcbContactCenter.ITEM_DELETED, this, attributes);
  }

  void require(boolean state, String expected) throws Exception {
    if (!state) {
      throw new Exception("Item " + id_ + " is " + status_.getDescription() + ", not " + expected);
    }
  }
}
