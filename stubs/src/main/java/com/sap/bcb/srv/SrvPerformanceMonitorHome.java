/*
 * Stand-in for the communication server's client API: home of the server's performance monitor
 * bean.
 */
package com.sap.bcb.srv;

/**
 * The home interface of SrvPerformanceMonitorBean.
 */
public interface SrvPerformanceMonitorHome extends javax.ejb.EJBHome {
  public SrvPerformanceMonitor create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
