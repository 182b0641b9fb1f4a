package com.sap.tc.jtools.jver.driver.performance;

/**
 * Result of one thread of a multithreaded performance test.
 */
class PerfResultMT {

  PerfResultMT() {
  }

  long getDurationMilliSeconds() {
    return durationMilliSeconds_;
  }

  void setDurationMilliSeconds(long durationMilliSeconds) {
    durationMilliSeconds_ = durationMilliSeconds;
  }

  /**
   * @return a copy that the thread no longer changes
   */
  PerfResultMT cloneThis() {
    PerfResultMT copy = new PerfResultMT();
    copy.fState = fState;
    copy.fXpt = fXpt;
    copy.durationMilliSeconds_ = durationMilliSeconds_;
    return copy;
  }

  /** state of the thread */
  PerfExecStateMT fState = PerfExecStateMT.STATE_STARTED;
  /** the exception that ended the thread, or null */
  Throwable fXpt = null;

  /** duration of all repetitions; stays 0 when the thread ended early */
  private long durationMilliSeconds_ = 0;
}
