/*
 * Stand-in for the communication server's client API: a user of the contact center.
 */
package com.sap.bcb;

import java.util.ArrayList;

/**
 * A user seen through a session: texts come in the session's language. The server keeps one
 * record per user, itself a BcbUser made by the contact center; the objects handed out are views
 * of it. Every change of the record goes to the sinks of all views of that user.
 */
public class BcbUser {

  /** workmode, channel and queue ids with their English and German descriptions */
  private static final String[][] WORKMODES = {{"1", "Logged off", "Abgemeldet"}, {"2", "Ready", "Bereit"}};
  private static final String[][] CHANNELS = {{"1", "Phone", "Telefon"}, {"2", "E-mail", "E-Mail"}, {"3", "Chat", "Chat"}};
  private static final String[][] QUEUES = {{"1", "Sales", "Vertrieb"}, {"2", "Service", "Kundendienst"}};

  // the record
  final String id_;
  private String workmode_ = "1";
  private BcbAddress[] addresses_;
  private String[] currentChannels_ = {"1", "2", "3"};
  private String[] currentQueues_ = {"1", "2"};
  /** the views with a sink */
  private final ArrayList<BcbUser> subscribed_ = new ArrayList<BcbUser>();
  int sessions_;

  // the view
  private final BcbUser record_;
  private final String language_;
  private BcbUserChangeEventSink sink_;

  /**
   * The record of a user of the directory, with a phone line (if number is not null), a chat
   * address and a mail address.
   */
  BcbUser(String id, String number) {
    id_ = id;
    record_ = this;
    language_ = "EN";
    ArrayList<BcbAddress> addresses = new ArrayList<BcbAddress>();
    if (number != null) {
      addresses.add(new BcbPhoneAddress(number));
      addresses.add(new BcbChatAddress(id + "@agents.example"));
    }
    addresses.add(new BcbMailAddress(id + "@" + BcbContactCenter.MAIL_DOMAIN));
    addresses_ = addresses.toArray(new BcbAddress[addresses.size()]);
  }

  public BcbUser(BcbSession session, String userId) throws Exception {
    record_ = BcbContactCenter.user(userId);
    id_ = record_.id_;
    language_ = session.language_;
  }

  public void registerEventSink(BcbUserChangeEventSink sink) {
    synchronized (BcbContactCenter.LOCK) {
      if (sink_ == null) {
        record_.subscribed_.add(this);
      }
      sink_ = sink;
    }
  }

  public void unregisterEventSink() {
    synchronized (BcbContactCenter.LOCK) {
      record_.subscribed_.remove(this);
      sink_ = null;
    }
  }

  /**
   * @param workmodeId     "1" logged off, "2" ready
   */
  public void setCurrentWorkmode(String workmodeId) throws Exception {
    BcbContactCenter.apply(() -> {
      text(WORKMODES, workmodeId);
      record_.workmode_ = workmodeId;
      changed(new BcbChangedUserAttributes(true, false, false, false));
      return null;
    });
  }

  public BcbTextElement getCurrentWorkmode() {
    synchronized (BcbContactCenter.LOCK) {
      return text(WORKMODES, record_.workmode_);
    }
  }

  public BcbAddress[] getAddresses() {
    synchronized (BcbContactCenter.LOCK) {
      return record_.addresses_.clone();
    }
  }

  public void setAddresses(BcbAddress[] addresses) throws Exception {
    BcbContactCenter.apply(() -> {
      record_.addresses_ = addresses.clone();
      changed(new BcbChangedUserAttributes(false, false, false, true));
      return null;
    });
  }

  /**
   * @return the channels the user may work on
   */
  public BcbTextElement[] getChannels() {
    return texts(CHANNELS, null);
  }

  public BcbTextElement[] getCurrentChannels() {
    synchronized (BcbContactCenter.LOCK) {
      return texts(CHANNELS, record_.currentChannels_);
    }
  }

  public void setCurrentChannels(String[] channelIds) throws Exception {
    BcbContactCenter.apply(() -> {
      texts(CHANNELS, channelIds);
      record_.currentChannels_ = channelIds.clone();
      changed(new BcbChangedUserAttributes(false, true, false, false));
      return null;
    });
  }

  /**
   * @return the queues the user may work for
   */
  public BcbTextElement[] getQueues() {
    return texts(QUEUES, null);
  }

  public BcbTextElement[] getCurrentQueues() {
    synchronized (BcbContactCenter.LOCK) {
      return texts(QUEUES, record_.currentQueues_);
    }
  }

  public void setCurrentQueues(String[] queueIds) throws Exception {
    BcbContactCenter.apply(() -> {
      texts(QUEUES, queueIds);
      record_.currentQueues_ = queueIds.clone();
      changed(new BcbChangedUserAttributes(false, false, true, false));
      return null;
    });
  }

  /**
   * @return whether the user is ready and works for the queue
   */
  boolean isReadyFor(String queueId) {
    if (!"2".equals(workmode_)) {
      return false;
    }
    for (int i = 0; i < currentQueues_.length; i++) {
      if (currentQueues_[i].equals(queueId)) {
        return true;
      }
    }
    return false;
  }

  String workmode() {
    return workmode_;
  }

  /**
   * Queues userChanged for the sink of every view of the user (under LOCK).
   */
  private void changed(BcbChangedUserAttributes changes) {
    for (BcbUser view : record_.subscribed_) {
      BcbUserChangeEventSink sink = view.sink_;
      BcbContactCenter.post(() -> sink.userChanged(view, changes));
    }
  }

  /**
   * @return the text element of an id in the view's language
   * @exception IllegalArgumentException if the table has no such id
   */
  private BcbTextElement text(String[][] table, String id) {
    for (int i = 0; i < table.length; i++) {
      if (table[i][0].equals(id)) {
        return new BcbTextElement(id, table[i]["DE".equals(language_) ? 2 : 1]);
      }
    }
    throw new IllegalArgumentException("Unknown id " + id);
  }

  /**
   * @param ids     ids of the table; null means all of them
   */
  private BcbTextElement[] texts(String[][] table, String[] ids) {
    BcbTextElement[] texts = new BcbTextElement[ids == null ? table.length : ids.length];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = text(table, ids == null ? table[i][0] : ids[i]);
    }
    return texts;
  }
}
