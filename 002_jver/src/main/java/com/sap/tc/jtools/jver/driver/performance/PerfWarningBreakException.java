package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.JverProcessException;

/**
 * Breaks off a thread of a multithreaded performance test after a warning.
 */
class PerfWarningBreakException extends RuntimeException {

  PerfWarningBreakException(JverProcessException warning) {
    super(warning.getMessage());
    warning_ = warning;
  }

  JverProcessException getWarning() {
    return warning_;
  }

  private final JverProcessException warning_;
}
