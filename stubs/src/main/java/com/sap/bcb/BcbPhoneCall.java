/*
 * Stand-in for the communication server's client API: a phone call on a line.
 */
package com.sap.bcb;

import java.util.ArrayList;

/**
 * A call on one phone line. A call between two lines of this server is two calls, one on each
 * line, that know each other. Numbers outside the server answer at once.
 */
public class BcbPhoneCall extends BcbItem {

  public static final String IS_CONNECTED = "101";
  public static final String IS_HOLD = "102";
  public static final String IS_CONFERENCE_OWNER = "103";

  static final BcbTextElement INITIATED = new BcbTextElement("1", "initiated");
  private static final BcbTextElement RINGING = new BcbTextElement("2", "ringing");
  private static final BcbTextElement ALERTING = new BcbTextElement("3", "alerting");
  private static final BcbTextElement ENDED = new BcbTextElement("4", "ended");
  private static final BcbTextElement CONNECTED = new BcbTextElement(IS_CONNECTED, "connected");
  private static final BcbTextElement HELD = new BcbTextElement(IS_HOLD, "on hold");
  private static final BcbTextElement CONFERENCE = new BcbTextElement(IS_CONFERENCE_OWNER, "conference owner");

  private final BcbPhoneAddress line_;
  private final ArrayList<BcbPhoneAddress> remote_ = new ArrayList<BcbPhoneAddress>();
  private String attachedData_ = "";
  /** the call at the other end, if that end is a line of this server */
  private BcbPhoneCall peer_;
  /** inbound calls a script still sends to this line once this call has ended */
  private int following_;

  BcbPhoneCall(BcbPhoneAddress line, BcbTextElement status) {
    super(BcbContactCenter.nextId(), "1:" + line, status);
    line_ = line;
  }

  /**
   * An inbound call from a number arrives, alerting, at a line (under LOCK).
   *
   * @param following     calls of the same script that arrive, one by one, after this one has ended
   */
  static BcbPhoneCall arrive(String number, String from, int following) {
    BcbPhoneCall call = new BcbPhoneCall(new BcbPhoneAddress(number), ALERTING);
    call.remote_.add(new BcbPhoneAddress(from));
    call.following_ = following;
    call.added();
    return call;
  }

  /**
   * Dials a number from a call that is not yet dialled. A subscribed line of this server rings;
   * any other valid number answers at once.
   *
   * @exception Exception "Number is invalid" if the number cannot be dialled
   */
  public void dial(String number) throws Exception {
    BcbContactCenter.apply(() -> {
      connect(number);
      return null;
    });
  }

  public void accept() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == ALERTING, "alerting");
      setStatus(CONNECTED, false, false);
      if (peer_ != null && peer_.status_ == RINGING) {
        peer_.setStatus(CONNECTED, false, false);
      }
      return null;
    });
  }

  /**
   * Ends the call, and the call at the other end if that is a line of this server.
   */
  public void drop() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      end();
      if (peer_ != null && peer_.status_ != ENDED) {
        peer_.end();
      }
      return null;
    });
  }

  public void hold() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED || status_ == CONFERENCE, "connected");
      setStatus(HELD, false, false);
      return null;
    });
  }

  public void unhold() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == HELD, "on hold");
      setStatus(talking(), false, false);
      return null;
    });
  }

  /**
   * Deflects an alerting call or transfers a connected one to another number; the call leaves
   * this line.
   */
  public void forward(String channelId, String destination) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == ALERTING || status_ == CONNECTED || status_ == HELD, "alerting or connected");
      if (!BcbContactCenter.isValidNumber(destination)) {
        throw new Exception("Number is invalid: " + destination);
      }
      if (BcbContactCenter.isSubscribed("1:" + destination)) {
        arrive(destination, remote_.isEmpty() ? line_.toString() : remote_.get(0).toString(), 0);
      }
      end();
      return null;
    });
  }

  /**
   * Puts this call on hold and dials the target from the consult call, a new call of the same
   * line.
   */
  public void consult(BcbPhoneCall consultCall, BcbPhoneAddress target, int mode) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED, "connected");
      consultCall.require(consultCall.status_ == INITIATED && consultCall.line_.equals(line_), "a new call of this line");
      if (!BcbContactCenter.isValidNumber(target.toString())) {
        throw new Exception("Number is invalid: " + target);
      }
      setStatus(HELD, false, false);
      consultCall.connect(target.toString());
      return null;
    });
  }

  /**
   * This call goes on hold and the held call becomes active.
   */
  public void alternate(BcbPhoneCall other) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED || status_ == CONFERENCE, "connected");
      other.require(other.status_ == HELD, "on hold");
      setStatus(HELD, false, false);
      other.setStatus(other.talking(), false, false);
      return null;
    });
  }

  /**
   * Ends this (consult) call and takes the held call back.
   */
  public void reconnect(BcbPhoneCall held) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      held.require(held.status_ == HELD, "on hold");
      end();
      held.setStatus(held.talking(), false, false);
      return null;
    });
  }

  /**
   * Joins the party of this (consult) call to the held call, which becomes a conference; this
   * call ends.
   */
  public void conference(BcbPhoneCall held) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED, "connected");
      held.require(held.status_ == HELD, "on hold");
      held.remote_.addAll(remote_);
      end();
      held.setStatus(CONFERENCE, true, false);
      return null;
    });
  }

  /**
   * Connects the party of this (consult) call with the party of the held call; both calls end.
   */
  public void transfer(BcbPhoneCall held) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED, "connected");
      held.require(held.status_ == HELD, "on hold");
      end();
      held.end();
      return null;
    });
  }

  /**
   * Removes a party from the call; a conference left with one party is a plain call again.
   */
  public void dropParty(BcbPhoneAddress party) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED || status_ == CONFERENCE || status_ == HELD, "connected");
      int index = -1;
      for (int i = 0; i < remote_.size(); i++) {
        if (remote_.get(i).toString().equals(party.toString())) {
          index = i;
        }
      }
      if (index < 0) {
        throw new Exception("Party " + party + " is not in call " + id_);
      }
      remote_.remove(index);
      BcbTextElement next = status_ == HELD ? HELD : talking();
      setStatus(next == status_ ? null : next, true, false);
      return null;
    });
  }

  /**
   * A supervisor listens to this call: a listen call alerts on the supervisor's line.
   */
  public void listen(BcbPhoneLine supervisorLine) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ == CONNECTED || status_ == CONFERENCE, "connected");
      BcbPhoneCall call = new BcbPhoneCall(supervisorLine.number_, ALERTING);
      call.remote_.add(line_);
      call.added();
      return null;
    });
  }

  /**
   * Ends a listen call.
   */
  public void listenEnd() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      end();
      return null;
    });
  }

  public BcbPhoneAddress[] getRemoteNumbers() {
    synchronized (BcbContactCenter.LOCK) {
      return remote_.toArray(new BcbPhoneAddress[remote_.size()]);
    }
  }

  public void setAttachedData(String data) throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      attachedData_ = data;
      setStatus(null, false, true);
      return null;
    });
  }

  /**
   * @return the attached data; "" if there is none
   */
  public String getAttachedData() {
    synchronized (BcbContactCenter.LOCK) {
      return attachedData_;
    }
  }

  public void deleteAttachedData() throws Exception {
    BcbContactCenter.apply(() -> {
      require(status_ != ENDED, "active");
      attachedData_ = "";
      setStatus(null, false, true);
      return null;
    });
  }

  /**
   * @return the number of the line the call is on
   */
  public BcbPhoneAddress getlineNumber() {
    return line_;
  }

  /**
   * Dials from a call that is not yet dialled (under LOCK).
   */
  private void connect(String number) throws Exception {
    require(status_ == INITIATED, "initiated");
    if (!BcbContactCenter.isValidNumber(number)) {
      throw new Exception("Number is invalid: " + number);
    }
    remote_.add(new BcbPhoneAddress(number));
    if (BcbContactCenter.isSubscribed("1:" + number)) {
      setStatus(RINGING, true, false);
      peer_ = arrive(number, line_.toString(), 0);
      peer_.peer_ = this;
    }
    else {
      setStatus(CONNECTED, true, false);
    }
  }

  /**
   * Changes the status (unless null) and announces the change (under LOCK).
   */
  private void setStatus(BcbTextElement status, boolean remoteNumbers, boolean iad) {
    if (status != null) {
      status_ = status;
    }
    changed(new BcbChangedPhoneCallAttributes(status != null, remoteNumbers, iad));
  }

  /**
   * The call ends and leaves its line; a script then sends its next call (under LOCK).
   */
  private void end() {
    status_ = ENDED;
    removed(new BcbChangedPhoneCallAttributes(true, false, false));
    if (following_ > 0 && BcbContactCenter.isSubscribed(key_)) {
      arrive(line_.toString(), BcbContactCenter.CUSTOMER_NUMBER, following_ - 1);
    }
  }

  /**
   * @return the status of an active call: conference owner with more than one party, else connected
   */
  private BcbTextElement talking() {
    return remote_.size() > 1 ? CONFERENCE : CONNECTED;
  }
}
