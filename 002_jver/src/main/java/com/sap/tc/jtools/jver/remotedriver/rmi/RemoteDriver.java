package com.sap.tc.jtools.jver.remotedriver.rmi;

/**
 * Declaration of allowed methods for the J2EE-EJB-Driver- component 
 * of the JVER-Tool-Family.
 * 
 */

public interface RemoteDriver extends javax.ejb.EJBObject {
  /**
   * Returns the status text gathered while this one test set ran.
   */
  public String runTest(String jverTestName) throws java.rmi.RemoteException;
  /**
   * Returns the formatted report of all messages collected so far.
   */
  public char[] getResults() throws java.io.IOException, java.rmi.RemoteException;
  public int getFlopCount() throws java.rmi.RemoteException;
  public int getWarningCount() throws java.rmi.RemoteException;
}
