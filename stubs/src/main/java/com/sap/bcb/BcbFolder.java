/*
 * Stand-in for the communication server's client API: a mail folder of a user.
 */
package com.sap.bcb;

/**
 * One of the folders "draft", "sent" and "inbox" of a user.
 */
public class BcbFolder extends BcbContainer {

  private final String user_;

  public BcbFolder(BcbSession session, String userId, String folderName) throws Exception {
    super("2:" + BcbContactCenter.user(userId).id_ + "/" + folderName);
    user_ = BcbContactCenter.user(userId).id_;
  }

  /**
   * @return a new message in this folder; it is not announced to the folder's sinks
   */
  public BcbMessage createMessage() throws Exception {
    return BcbContactCenter.apply(() -> {
      BcbMessage message = new BcbMessage(key_, user_, BcbMessage.CREATED);
      BcbContactCenter.items(key_).add(message);
      return message;
    });
  }
}
