/*
 * Stand-in for the communication server's client API: a phone line.
 */
package com.sap.bcb;

/**
 * A phone line, named by its number.
 */
public class BcbPhoneLine extends BcbContainer {

  final BcbPhoneAddress number_;

  public BcbPhoneLine(BcbSession session, BcbPhoneAddress number) {
    super("1:" + number);
    number_ = number;
    synchronized (BcbContactCenter.LOCK) {
      BcbContactCenter.openLine(number.toString());
    }
  }

  /**
   * @return a new outgoing call on this line, not yet dialled; it is not announced to the line's
   * sinks
   */
  public BcbPhoneCall createPhoneCall() throws Exception {
    return BcbContactCenter.apply(() -> {
      BcbPhoneCall call = new BcbPhoneCall(number_, BcbPhoneCall.INITIATED);
      BcbContactCenter.items(key_).add(call);
      return call;
    });
  }

  /**
   * @return the number of the line
   */
  public String getId() {
    return number_.toString();
  }
}
