/*
 * Stand-in for the communication server's client API: home of the server's user interface bean.
 */
package com.sap.bcb.ccs;

/**
 * The home interface of CcsUserInterfaceBean.
 */
public interface CcsUserInterfaceHome extends javax.ejb.EJBHome {
  public CcsUserInterface create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
