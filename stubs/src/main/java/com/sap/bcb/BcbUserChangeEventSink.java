/*
 * Stand-in for the communication server's client API: the sink of the changes of a user.
 */
package com.sap.bcb;

/**
 * Receives the changes of the user it is registered on.
 */
public interface BcbUserChangeEventSink {

  void userChanged(BcbUser user, BcbChangedUserAttributes changes);

  void subscriptionEnded(BcbTextElement reason);
}
