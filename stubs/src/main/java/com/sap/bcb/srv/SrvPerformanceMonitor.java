/*
 * Stand-in for the communication server's client API: the server's performance monitor bean.
 */
package com.sap.bcb.srv;

/**
 * The performance monitor on the server's side.
 */
public interface SrvPerformanceMonitor extends javax.ejb.EJBObject {
  public void initialize() throws java.rmi.RemoteException;
  /**
   * @return true: the monitor is on
   */
  public boolean switchOn(boolean reset) throws java.rmi.RemoteException;
  public void switchOff() throws java.rmi.RemoteException;
  public void writeToLog(String title, boolean reset) throws java.rmi.RemoteException;
}
