/*
 * Stand-in for the communication server's client API: the server's user interface bean, which
 * plays the customers' side in the in-memory server.
 */
package com.sap.bcb.ccs;

import com.sap.bcb.common.StandInSessionBean;
import com.sap.bcb.BcbContactCenter;

/**
 * Stateless session bean over the server operations of BcbContactCenter.
 */
public class CcsUserInterfaceBean extends StandInSessionBean {

  /**
   * Each subscribed phone line gets the inbound calls of the script ("INBOUND2": one call,
   * "INBOUND3": 99 calls one after the other).
   */
  public void startScript(String scriptName) throws Exception {
    BcbContactCenter.startScript(scriptName);
  }

  public void cancelSubscription(String containerId, String channelId, String reasonId) throws Exception {
    BcbContactCenter.cancelSubscription(containerId, channelId, reasonId);
  }

  public String newChat(String from, String to, String title, String firstPosting) throws Exception {
    return BcbContactCenter.newChat(from, to, title, firstPosting);
  }

  public void leaveSession(String chatSessionId, String originator) throws Exception {
    BcbContactCenter.leaveSession(chatSessionId, originator);
  }

  public void newChatPosting(String chatSessionId, String originator, String text) throws Exception {
    BcbContactCenter.newChatPosting(chatSessionId, originator, text);
  }

  public void newMessage(String from, String to, String subject, String body) throws Exception {
    BcbContactCenter.newMessage(from, to, subject, body);
  }
}
