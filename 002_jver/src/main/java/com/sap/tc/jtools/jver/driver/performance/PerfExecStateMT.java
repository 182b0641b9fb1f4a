package com.sap.tc.jtools.jver.driver.performance;

/**
 * States of a thread of a multithreaded performance test.
 */
enum PerfExecStateMT {

  STATE_STARTED("started"),
  STATE_INTERRUPTED("interrupted"),
  STATE_ILLEGAL("illegal state"),
  STATE_TESTCASE_FLOP("flop"),
  STATE_TESTCASE_WARN("warning"),
  STATE_TESTCASE_ERROR("exception in test"),
  STATE_RUNTIME_ERROR("runtime error"),
  STATE_CANCELLED("cancelled at the deadline"),
  STATE_SUCCESS("success"),
  STATE_XPT_SWALLOWED("still running after the deadline");

  private PerfExecStateMT(String description) {
    description_ = description;
  }

  boolean isSuccessfull() {
    return this == STATE_SUCCESS;
  }

  /**
   * @return true when the thread did not end before the deadline
   */
  boolean isTimeout() {
    return this == STATE_CANCELLED || this == STATE_XPT_SWALLOWED;
  }

  /**
   * @return true when the thread ended through an exception that is neither flop nor warning
   */
  boolean isError() {
    return this == STATE_TESTCASE_ERROR || this == STATE_RUNTIME_ERROR
        || this == STATE_ILLEGAL || this == STATE_INTERRUPTED;
  }

  String getDescription() {
    return description_;
  }

  private final String description_;
}
