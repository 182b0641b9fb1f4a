/*
 * Stand-in for the communication server's client API: a chat session on a chat line.
 */
package com.sap.bcb;

import java.util.ArrayList;

/**
 * A chat as seen on one chat line. Each line taking part in a chat has its own session object;
 * all of them have the chat's id and share its participants and postings.
 */
public class BcbChatSession extends BcbItem {

  public static final String IS_CONNECTED = "101";

  private static final BcbTextElement OFFERED = new BcbTextElement("3", "offered");
  private static final BcbTextElement CONNECTED = new BcbTextElement(IS_CONNECTED, "connected");
  private static final BcbTextElement ENDED = new BcbTextElement("4", "ended");

  private final BcbChatAddress line_;
  /** the participant this line takes part as, once connected */
  private BcbChatAddress participant_;
  private final ArrayList<BcbChatAddress> participants_;
  private final ArrayList<BcbChatPosting> postings_;
  /** the sessions of all lines of the chat */
  private final ArrayList<BcbChatSession> sessions_;

  /**
   * The session of another line in the same chat.
   */
  private BcbChatSession(BcbChatSession chat, BcbChatAddress line) {
    super(chat.id_, "3:" + line, OFFERED);
    line_ = line;
    participants_ = chat.participants_;
    postings_ = chat.postings_;
    sessions_ = chat.sessions_;
  }

  private BcbChatSession(String id, BcbChatAddress line) {
    super(id, "3:" + line, OFFERED);
    line_ = line;
    participants_ = new ArrayList<BcbChatAddress>();
    postings_ = new ArrayList<BcbChatPosting>();
    sessions_ = new ArrayList<BcbChatSession>();
  }

  /**
   * A customer opens a chat; it is offered on a line (under LOCK).
   *
   * @return the session of that line
   */
  static BcbChatSession open(String id, BcbChatAddress customer, BcbChatAddress line) {
    BcbChatSession session = new BcbChatSession(id, line);
    session.participants_.add(customer);
    session.postings_.add(new BcbChatPosting());
    session.offer();
    return session;
  }

  public void accept() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == OFFERED, "offered");
      connect(line_);
      return null;
    });
  }

  /**
   * Takes part in an offered chat as the given participant.
   */
  public void join(BcbChatAddress me) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == OFFERED, "offered");
      connect(me);
      return null;
    });
  }

  public void postMessage(String text) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED, "connected");
      posting(new BcbChatPosting());
      return null;
    });
  }

  /**
   * @return the postings of the chat so far
   */
  public BcbChatPosting[] getDialog() {
    synchronized (BcbContactCenter.LOCK) {
      return postings_.toArray(new BcbChatPosting[postings_.size()]);
    }
  }

  public BcbChatAddress[] getParticipants() {
    synchronized (BcbContactCenter.LOCK) {
      return participants_.toArray(new BcbChatAddress[participants_.size()]);
    }
  }

  public int getNumParticipants() {
    synchronized (BcbContactCenter.LOCK) {
      return participants_.size();
    }
  }

  public void leave() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      end();
      return null;
    });
  }

  /**
   * Invites another chat line: the chat is offered there too.
   */
  public void conference(BcbChatAddress other) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED, "connected");
      for (BcbChatSession session : sessions_) {
        if (session.line_.equals(other) && session.status_ != ENDED) {
          throw new Exception(other + " already takes part in chat " + id_);
        }
      }
      new BcbChatSession(this, other).offer();
      return null;
    });
  }

  /**
   * Hands the chat to another chat line; this line leaves it.
   */
  public void forward(String channelId, String destination) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == OFFERED || status_ == CONNECTED, "offered or connected");
      new BcbChatSession(this, new BcbChatAddress(destination)).offer();
      end();
      return null;
    });
  }

  /**
   * @return the chat line this session is on
   */
  public BcbChatAddress getChatLine() {
    return line_;
  }

  /**
   * A participant leaves the chat (under LOCK).
   */
  void leaveParticipant(BcbChatAddress participant) throws Exception {
    if (!participants_.remove(participant)) {
      throw new Exception(participant + " does not take part in chat " + id_);
    }
    participantsChanged();
  }

  /**
   * A posting goes to the posting sinks of the lines connected to the chat (under LOCK).
   */
  void posting(BcbChatPosting posting) {
    postings_.add(posting);
    for (BcbChatSession session : sessions_) {
      if (session.status_ == CONNECTED) {
        BcbContactCenter.postPosting(session.key_, posting);
      }
    }
  }

  private void offer() {
    sessions_.add(this);
    added();
  }

  private void connect(BcbChatAddress participant) {
    status_ = CONNECTED;
    participant_ = participant;
    participants_.add(participant);
    changed(new BcbChangedChatSessionAttributes(true, true));
    for (BcbChatSession session : sessions_) {
      if (session != this && session.status_ == CONNECTED) {
        session.changed(new BcbChangedChatSessionAttributes(false, true));
      }
    }
  }

  private void end() {
    boolean connected = status_ == CONNECTED;
    status_ = ENDED;
    removed(new BcbChangedChatSessionAttributes(true, connected));
    if (connected) {
      participants_.remove(participant_);
      participantsChanged();
    }
  }

  private void participantsChanged() {
    for (BcbChatSession session : sessions_) {
      if (session.status_ == CONNECTED) {
        session.changed(new BcbChangedChatSessionAttributes(false, true));
      }
    }
  }
}
