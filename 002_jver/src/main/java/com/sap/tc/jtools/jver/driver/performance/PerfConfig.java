package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.JverConfig;

/**
 * Settings of the performance runs, read from the jver configuration
 * (keys <code>perf.*</code> of JverConfig.properties).
 */
public class PerfConfig {

  public PerfConfig() {
  }

  /**
   * Reads the settings; a key that is absent keeps its default.
   *
   * @param config the jver configuration
   */
  public void init(JverConfig config) {
    skipFunctional_ = config.getBooleanValue("perf.skipFunctional", skipFunctional_);
    mtXtraTimeout_ = config.getIntegerValue("perf.mtXtraTimeout", (int) mtXtraTimeout_);
    showTimesGC_ = config.getBooleanValue("perf.showTimesGC", showTimesGC_);
    String relTestBurden = config.getStringValue("perf.relTestBurden", relTestBurdenAsString_).trim();
    try {
      relTestBurden_ = Double.parseDouble(relTestBurden);
      relTestBurdenAsString_ = relTestBurden;
    } catch (NumberFormatException e) {
      // a value that is not a number keeps the default
    }
  }

  /**
   * @return true when the functional run of a class is skipped before its performance run
   */
  public boolean isSkipFunctional() {
    return skipFunctional_;
  }

  /**
   * @return milliseconds added to the deadline of a multithreaded run
   */
  long getMtXtraTimeout() {
    return mtXtraTimeout_;
  }

  /**
   * @return true when the garbage collector's times are logged
   */
  boolean isDoShowTimesGC() {
    return showTimesGC_;
  }

  /**
   * @return the factor the net time of a step must reach against the burden of a step
   */
  double getRelTestBurden() {
    return relTestBurden_;
  }

  String getRelTestBurdenAsString() {
    return relTestBurdenAsString_;
  }

  private boolean skipFunctional_ = false;
  private long mtXtraTimeout_ = 1000;
  private boolean showTimesGC_ = false;
  private double relTestBurden_ = 2;
  private String relTestBurdenAsString_ = "2";
}
