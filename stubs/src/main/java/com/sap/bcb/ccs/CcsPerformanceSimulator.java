/*
 * Stand-in for the communication server's client API: the server's load simulator bean.
 */
package com.sap.bcb.ccs;

/**
 * Puts load on the server.
 */
public interface CcsPerformanceSimulator extends javax.ejb.EJBObject {
  /**
   * Each subscribed phone line gets callsPerLine inbound calls.
   */
  public void generatePhoneCalls(int callsPerLine) throws java.rmi.RemoteException, Exception;
}
