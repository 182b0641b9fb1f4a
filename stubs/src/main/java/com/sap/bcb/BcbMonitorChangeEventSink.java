/*
 * Stand-in for the communication server's client API: the sink of a monitoring subscription.
 */
package com.sap.bcb;

/**
 * Called every period of a monitoring subscription.
 */
public interface BcbMonitorChangeEventSink {

  void monitorDataChanged(BcbMonitor monitor);

  void subscriptionEnded(BcbTextElement reason);
}
