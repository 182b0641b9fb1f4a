/*
 * Stand-in for the communication server's client API: the container callbacks that the session
 * beans of the in-memory server share. They have no state to create, keep or release.
 */
package com.sap.bcb.common;

/**
 * Session bean whose container callbacks do nothing.
 */
public abstract class StandInSessionBean implements javax.ejb.SessionBean {

  public void ejbCreate() {}

  public void ejbRemove() {}

  public void ejbActivate() {}

  public void ejbPassivate() {}

  public void setSessionContext(javax.ejb.SessionContext sessionContext) {}
}
