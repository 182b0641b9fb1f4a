/*
 * Stand-in for the communication server's client API: the server's performance monitor bean. The
 * in-memory server runs in the client's JVM, so it uses that JVM's PerformanceMonitor.
 */
package com.sap.bcb.srv;

import com.sap.bcb.common.StandInSessionBean;
import com.sap.bcb.common.PerformanceMonitor;

/**
 * Stateless session bean over the PerformanceMonitor of the server's JVM.
 */
public class SrvPerformanceMonitorBean extends StandInSessionBean {

  public void initialize() {
    PerformanceMonitor.initialize();
  }

  public boolean switchOn(boolean reset) {
    return PerformanceMonitor.switchOn(reset);
  }

  public void switchOff() {
    PerformanceMonitor.switchOff();
  }

  public void writeToLog(String title, boolean reset) {
    PerformanceMonitor.writeToLog(title, reset);
  }
}
