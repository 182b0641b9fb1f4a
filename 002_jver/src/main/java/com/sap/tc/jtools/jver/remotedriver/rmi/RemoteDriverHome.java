/*
 * Home interface whose create call passes the JVER options to the bean on creation.
 */
package com.sap.tc.jtools.jver.remotedriver.rmi;

import com.sap.tc.jtools.jver.driver.JverOption;

/**
 * The Home-interface for this SL-EJB.
 * 
 */

public interface RemoteDriverHome extends javax.ejb.EJBHome {
  public RemoteDriver create(JverOption option) throws java.rmi.RemoteException, javax.ejb.CreateException, RemoteDriverHandledException;
}
