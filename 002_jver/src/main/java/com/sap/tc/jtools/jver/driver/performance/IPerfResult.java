package com.sap.tc.jtools.jver.driver.performance;

/**
 * Result of the execution of a test method or of the burden method.
 */
interface IPerfResult {

  /**
   * @return the results of the single threads, null for a single-threaded run
   */
  PerfResultMT[] getResultArray();

  /**
   * @return the duration of all repetitions in milliseconds
   */
  long getDurationMilliSecs();
}
