package com.sap.tc.jtools.jver.remotedriver.rmi;

/**
 * Kind of mantra: This Exception, if throwed, provides 
 * that everything that needed to be said about the errors in this EJB
 * is already said, just break the operation, don't mess around with
 * further information, if you got this one.
 * 
 *
 */
public class RemoteDriverHandledException extends java.lang.Exception {
}
