/*
 * Stand-in for the communication server's client API: the server's user interface bean, which
 * plays the customers' side.
 */
package com.sap.bcb.ccs;

/**
 * Makes customers call, chat and mail, and ends subscriptions, on the server.
 */
public interface CcsUserInterface extends javax.ejb.EJBObject {
  public void startScript(String scriptName) throws java.rmi.RemoteException, Exception;
  public void cancelSubscription(String containerId, String channelId, String reasonId) throws java.rmi.RemoteException, Exception;
  /**
   * @return the id of the new chat
   */
  public String newChat(String from, String to, String title, String firstPosting) throws java.rmi.RemoteException, Exception;
  public void leaveSession(String chatSessionId, String originator) throws java.rmi.RemoteException, Exception;
  public void newChatPosting(String chatSessionId, String originator, String text) throws java.rmi.RemoteException, Exception;
  public void newMessage(String from, String to, String subject, String body) throws java.rmi.RemoteException, Exception;
}
