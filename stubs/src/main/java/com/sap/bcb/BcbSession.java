/*
 * Stand-in for the communication server's client API: the session of a user with a contact
 * center.
 */
package com.sap.bcb;

/**
 * Logs a user of the directory on to a contact center in a language ("EN" or "DE"). A user may
 * have any number of sessions.
 */
public class BcbSession {

  final BcbUser user_;
  final String language_;

  /**
   * Logs on to the default contact center.
   */
  public BcbSession(String userId, String language) throws Exception {
    this(userId, language, null);
  }

  /**
   * @param contactCenterId     id of a contact center; null means the default one
   */
  public BcbSession(String userId, String language, String contactCenterId) throws Exception {
    synchronized (BcbContactCenter.LOCK) {
      BcbContactCenter.center(contactCenterId);
      user_ = BcbContactCenter.user(userId);
      language_ = language;
      user_.sessions_++;
    }
  }
}
