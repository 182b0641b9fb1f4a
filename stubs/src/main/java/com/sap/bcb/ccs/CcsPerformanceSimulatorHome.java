/*
 * Stand-in for the communication server's client API: home of the server's load simulator bean.
 */
package com.sap.bcb.ccs;

/**
 * The home interface of CcsPerformanceSimulatorBean.
 */
public interface CcsPerformanceSimulatorHome extends javax.ejb.EJBHome {
  public CcsPerformanceSimulator create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
