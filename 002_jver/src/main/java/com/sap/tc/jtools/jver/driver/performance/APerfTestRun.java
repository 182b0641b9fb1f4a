package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverPerformanceException;
import com.sap.tc.jtools.jver.driver.IJverFixture;
import com.sap.tc.jtools.jver.framework.Test;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;

/**
 * A performance test run: the burden (reference) method and the test method
 * run the same number of times, then the subclass evaluates the times.
 *
 * @see PerfTestRunST
 * @see PerfTestRunMT
 */
public abstract class APerfTestRun {

  /**
   * @param msgCollector the collector of the run's results
   * @param config the performance settings
   */
  protected APerfTestRun(IMsgCollector msgCollector, PerfConfig config) {
    msgCollector_ = msgCollector;
    config_ = config;
  }

  /**
   * Runs one performance test: announces it, measures the burden method and
   * then the test method, each with the garbage collector's time, and
   * evaluates the results. Exceptions are passed on.
   *
   * @param testObject the test object
   * @param refMethod the burden method; null gives a burden of 0
   * @param testMethod the performance test
   */
  public void runPerfTest(Test testObject, Method refMethod, PerfTestDescription testMethod)
      throws Exception {
    boolean success = false;
    boolean endAnnounced = false;
    testMethod.setFixture(getPerfTestFixture(testMethod.getFixture()));
    msgCollector_.announceTestStart(testMethod.getMethod().getName());
    try {
      long gcStart = getGcMillis();
      final long burdenMillis = execRefMethod(testMethod, testObject, refMethod);
      long gcRef = getGcMillis();
      IPerfResult testResult = execTestMethod(testMethod, testObject);
      long gcTest = getGcMillis();
      IPerfResult refResult = new IPerfResult() {
          public PerfResultMT[] getResultArray() { return null; }
          public long getDurationMilliSecs() { return burdenMillis; }
        };
      success = evalResult(testMethod, testResult, refResult, gcTest - gcRef, gcRef - gcStart);
      // the multithreaded evaluation announces the end itself, the single-threaded one does not
      endAnnounced = !(this instanceof PerfTestRunST);
    } finally {
      if (!endAnnounced) {
        msgCollector_.announceTestEnd(success);
      }
    }
  }

  /**
   * Runs the test method.
   *
   * @param testMethod the performance test
   * @param testObject the test object
   * @return the measured result
   */
  protected abstract IPerfResult execTestMethod(PerfTestDescription testMethod, Test testObject)
      throws Exception;

  /**
   * Evaluates the result of the test against the burden and the limit.
   *
   * @param testMethod the performance test
   * @param testResult the result of the test method
   * @param refResult the result of the burden method
   * @param gcTestMillis the garbage collector's time during the test
   * @param gcRefMillis the garbage collector's time during the burden
   * @return true if the test ran as expected
   */
  protected abstract boolean evalResult(PerfTestDescription testMethod, IPerfResult testResult,
                                        IPerfResult refResult, long gcTestMillis, long gcRefMillis);

  /**
   * @param testFixture the fixture of the test class
   * @return the fixture the measured runs use
   */
  protected abstract IJverFixture getPerfTestFixture(IJverFixture testFixture);

  /**
   * @return e.g. "12 ms"
   */
  protected String formatMilliSeconds(long ms) {
    return ms + " ms";
  }

  /**
   * @return e.g. "1234 us"
   */
  protected String formatMicroSeconds(long micros) {
    return micros + " us";
  }

  /**
   * Records a performance flop with the runner's collector.
   *
   * @param text the message
   * @param id the message id
   */
  protected void performanceWarning(String text, String id) {
    msgCollector_.addExceed(new JverPerformanceException(text, id));
  }

  /**
   * Runs the burden method as often as the test method, each time between the
   * fixture's beginTestMethod and finishTestMethod, as the test method runs.
   *
   * @return the duration in milliseconds
   */
  private long execRefMethod(PerfTestDescription testMethod, Test testObject, Method refMethod)
      throws Exception {
    if (null == refMethod) {
      return 0;
    }
    IJverFixture fixture = testMethod.getFixture();
    Class testClass = testMethod.getTestClass();
    long start = System.nanoTime();
    for (long jj = testMethod.getRepetitions(); jj > 0; jj--) {
      testObject = fixture.beginTestMethod(testClass, testObject);
      try {
        refMethod.invoke(testObject, new Object[0]);
      } finally {
        fixture.finishTestMethod(testObject);
      }
    }
    return (System.nanoTime() - start) / 1000000;
  }

  /**
   * @return the summed collection time of all garbage collectors in milliseconds
   */
  private static long getGcMillis() {
    long sum = 0;
    for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
      // -1 means the time is not known
      sum += Math.max(0, gc.getCollectionTime());
    }
    return sum;
  }

  /** collector of the run's results (not the fixture's) */
  protected IMsgCollector msgCollector_;
  /** performance settings */
  protected PerfConfig config_;
}
