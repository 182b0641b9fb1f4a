package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.JverFlopException;

/**
 * Breaks off a thread of a multithreaded performance test after a flop.
 */
class PerfFlopBreakException extends RuntimeException {

  PerfFlopBreakException(JverFlopException flop) {
    super(null == flop ? null : flop.getMessage());
    flop_ = flop;
  }

  JverFlopException getFlop() {
    return flop_;
  }

  private final JverFlopException flop_;
}
