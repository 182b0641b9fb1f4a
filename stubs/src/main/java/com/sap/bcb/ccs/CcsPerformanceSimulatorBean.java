/*
 * Stand-in for the communication server's client API: the server's load simulator bean in the
 * in-memory server.
 */
package com.sap.bcb.ccs;

import com.sap.bcb.common.StandInSessionBean;
import com.sap.bcb.BcbContactCenter;

/**
 * Stateless session bean that sends inbound calls to the subscribed phone lines.
 */
public class CcsPerformanceSimulatorBean extends StandInSessionBean {

  public void generatePhoneCalls(int callsPerLine) throws Exception {
    BcbContactCenter.generatePhoneCalls(callsPerLine);
  }
}
