/*
 * Stand-in for the communication server's client API: a mail message in a folder.
 */
package com.sap.bcb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A mail in a folder of its user. Its content is MIME text: header lines (From, To, Subject, ...),
 * an empty line, then the body.
 */
public class BcbMessage extends BcbItem {

  public static final String IS_DRAFT = "11";
  public static final String IS_SENT = "12";
  public static final String IS_ACCEPTED = "13";

  static final BcbTextElement CREATED = new BcbTextElement("1", "created");
  private static final BcbTextElement INBOUND = new BcbTextElement("3", "received");
  private static final BcbTextElement ENDED = new BcbTextElement("4", "ended");
  private static final BcbTextElement DRAFT = new BcbTextElement(IS_DRAFT, "draft");
  private static final BcbTextElement SENT = new BcbTextElement(IS_SENT, "sent");
  private static final BcbTextElement ACCEPTED = new BcbTextElement(IS_ACCEPTED, "accepted");

  /** the user whose folder holds the message */
  final String user_;
  private byte[] content_;
  private String originator_ = "";
  private String subject_ = "";
  private String text_ = "";
  private String to_ = "";
  /** for a status message: the message it reports on */
  private BcbMessage original_;

  BcbMessage(String key, String user, BcbTextElement status) {
    super(BcbContactCenter.nextId(), key, status);
    user_ = user;
  }

  /**
   * A mail arrives in the inbox of a user (under LOCK).
   *
   * @param original     for a status message, the message it reports on; else null
   */
  static BcbMessage arrive(String user, String from, String to, String subject, String body, BcbMessage original) {
    BcbMessage message = new BcbMessage("2:" + user + "/inbox", user, INBOUND);
    message.read(("From: " + from + "\r\nTo: " + to + "\r\nSubject: " + subject
                  + "\r\nContent-Type: text/plain\r\n\r\n" + body).getBytes());
    message.original_ = original;
    message.added();
    return message;
  }

  /**
   * Replaces the content of a message not yet sent.
   */
  public void setContent(ByteArrayOutputStream content) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CREATED || status_ == DRAFT, "a draft");
      read(content.toByteArray());
      status_ = DRAFT;
      changed(new BcbChangedItemAttributes());
      return null;
    });
  }

  /**
   * @return the content, or null if none was set
   */
  public ByteArrayInputStream getContent() {
    synchronized (BcbContactCenter.LOCK) {
      return content_ == null ? null : new ByteArrayInputStream(content_);
    }
  }

  /**
   * Sends the message to the recipient of its To header. It leaves the draft folder.
   *
   * @param urgent     priority of the message; it makes no difference in memory
   * @param keepCopy   whether the message is kept in the sent folder
   */
  public void send(boolean urgent, boolean keepCopy) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CREATED || status_ == DRAFT, "a draft");
      status_ = SENT;
      removed(new BcbChangedItemAttributes());
      if (keepCopy) {
        key_ = "2:" + user_ + "/sent";
        added();
      }
      BcbContactCenter.deliverMail(this, originator_, to_);
      return null;
    });
  }

  public String getOriginator() {
    synchronized (BcbContactCenter.LOCK) {
      return originator_;
    }
  }

  public String getSubject() {
    synchronized (BcbContactCenter.LOCK) {
      return subject_;
    }
  }

  /**
   * @return the body
   */
  public String getText() {
    synchronized (BcbContactCenter.LOCK) {
      return text_;
    }
  }

  /**
   * @return the names of the attachments; plain text messages have none
   */
  public String[] getAttachments() {
    return new String[0];
  }

  /**
   * Takes an inbound message.
   */
  public void accept() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == INBOUND, "received");
      status_ = ACCEPTED;
      changed(new BcbChangedItemAttributes());
      return null;
    });
  }

  /**
   * Forwards an inbound message to a mail address; it leaves the folder.
   */
  public void forward(String channelId, String destination) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == INBOUND || status_ == ACCEPTED, "received");
      status_ = ENDED;
      removed(new BcbChangedItemAttributes());
      BcbContactCenter.deliverMail(this, user_ + "@" + BcbContactCenter.MAIL_DOMAIN, destination);
      return null;
    });
  }

  /**
   * Removes the message from its folder.
   */
  public void delete() throws Exception {
    BcbContactCenter.apply(() -> {
      require(BcbContactCenter.items(key_).contains(this), "in a folder");
      status_ = ENDED;
      removed(new BcbChangedItemAttributes());
      return null;
    });
  }

  /**
   * @return whether this is a status message of the server about a message sent
   */
  public boolean isSendStatus() {
    return original_ != null;
  }

  /**
   * @return for a status message, the message it reports on
   */
  public BcbMessage getOriginalMessage() {
    return original_;
  }

  /**
   * Takes the content and the header fields From, To and Subject from MIME text.
   */
  private void read(byte[] content) {
    content_ = content;
    String text = new String(content);
    int end = text.indexOf("\r\n\r\n");
    String header = end < 0 ? text : text.substring(0, end);
    text_ = end < 0 ? "" : text.substring(end + 4);
    for (String line : header.split("\r\n")) {
      int colon = line.indexOf(':');
      String name = colon < 0 ? "" : line.substring(0, colon).trim();
      String value = colon < 0 ? "" : line.substring(colon + 1).trim();
      if (name.equalsIgnoreCase("From")) {
        originator_ = value;
      }
      else if (name.equalsIgnoreCase("Subject")) {
        subject_ = value;
      }
      else if (name.equalsIgnoreCase("To")) {
        to_ = value;
      }
    }
  }
}
