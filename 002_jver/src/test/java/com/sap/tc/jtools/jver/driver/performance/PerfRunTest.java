/*
 * Drives performance runs of sample test classes through JverDriver with a silent listener and a
 * performance log in a temporary file. It then checks the log's text and the collector's counts of
 * flops, exceeded limits and warnings. Each run creates a new MsgCollector and keeps it in msgs_
 * for the assertions. After every test, JverLogPerf.finish is called. Static switches of the
 * sample classes are set before a run and reset after it.
 */
package com.sap.tc.jtools.jver.driver.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.driver.JverDriver;
import com.sap.tc.jtools.jver.driver.JverListenerSilent;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Performance runs through the driver, as the dispatchers start them.
 */
public class PerfRunTest {

  @Rule
  public TemporaryFolder tmp_ = new TemporaryFolder();

  private IMsgCollector msgs_;
  private File perfLog_;

  private String run(Class testClass) throws Exception {
    return run(testClass, tmp_.newFile());
  }

  /** Runs the test class with the performance log and returns the log's text. */
  private String run(Class testClass, File perfLog) throws Exception {
    // Kept in fields, so the tests can read the collector and the log of the last run.
    perfLog_ = perfLog;
    msgs_ = new MsgCollector();
    msgs_.setListener(new JverListenerSilent());
    JverDriver driver = new JverDriver(msgs_);
    JverOption option = new JverOption();
    // The target is run as a class name through runSingleTestSet, with no task file and no debug
    // log; the performance log path turns the performance run on.
    option.setClassTargets(true);
    option.setDbgLogFile(null);
    option.setPerfLogFile(perfLog_.getPath());
    driver.setClassLoaderParent(getClass().getClassLoader());
    driver.configure(option);
    driver.runSingleTestSet(testClass.getName());
    // A log that could not be created leaves no file, and the text is then empty.
    return perfLog_.isFile() ? new String(Files.readAllBytes(perfLog_.toPath()), "UTF-8") : "";
  }

  @After
  public void closeLog() {
    // Calls the static finish after every test, failed ones included, so that no performance log
    // stays open for the next test.
    JverLogPerf.finish();
  }

  @Test
  public void singleAndMultiThreadedRunsWriteTheirTimes() throws Exception {
    String log = run(PerfTestSample.class);
    String name = "[" + PerfTestSample.class.getName() + ".testStep]";
    assertTrue(log, log.contains("--- " + PerfTestSample.class.getName() + " ---"));
    // The same method is logged for the single-threaded run and for the run across three threads,
    // with one invocation line per thread.
    assertTrue(log, log.contains(name + ": executed (3) times."));
    assertTrue(log, log.contains(PerfTestSample.class.getName() + ".testStep: executed (3) times in ( 3) threads."));
    assertTrue(log, log.contains("thread[2] invocation"));
    assertEquals(log, 0, msgs_.getExceedCount());
    assertEquals(0, msgs_.getFlopCount());
    assertTrue(msgs_.getSummary(), msgs_.getSummary().endsWith(": 0 failed, 0 warnings."));
  }

  @Test
  public void exceededLimitIsAPerformanceFlop() throws Exception {
    String log = run(PerfTestSampleSlow.class);
    assertTrue(log, log.contains("max.duration exceeded: "));
    assertTrue(log, log.contains("max.duration exceeded: in 2 threads."));
    // Each exceeded limit is counted and also counts as a failed test, so two exceeds give ': 2
    // failed'.
    assertEquals(log, 2, msgs_.getExceedCount());
    assertTrue(msgs_.getSummary(), msgs_.getSummary().contains(": 2 failed"));
  }

  @Test
  public void failingSingleThreadedStepIsAFlop() throws Exception {
    // calls_ is static and keeps its value between runs, so it is reset before each run and the
    // failure comes on the second call.
    PerfTestSampleSecondCall.calls_ = 0;
    run(PerfTestSampleSecondCall.class);
    // The functional run and the performance run count as two tests; the one flop carries the
    // message of the failing second call.
    assertEquals(msgs_.getSummary(), "Ready: 1 verification in 2 tests: 1 failed, 0 warnings.", msgs_.getSummary());
    assertEquals("second call", msgs_.getFlop(0).getMessage());
    PerfTestSampleSecondCall.calls_ = 0;
    PerfTestSampleSecondCall.throwException_ = true;
    run(PerfTestSampleSecondCall.class);
    PerfTestSampleSecondCall.throwException_ = false;
    assertEquals(msgs_.getSummary(), "Ready: 1 verification in 2 tests: 1 failed, 0 warnings.", msgs_.getSummary());
    assertTrue(msgs_.getFlop(0).getMessage(), msgs_.getFlop(0).getMessage().startsWith("exception in test"));
  }

  @Test
  public void failingVerifyInThreadsIsAFlop() throws Exception {
    String log = run(PerfTestSampleTicket.class);
    assertTrue(msgs_.getFlopCount() > 0);
    assertTrue(msgs_.getFlop(0).getMessage(), msgs_.getFlop(0).getMessage().contains("no ticket left"));
    assertTrue(log, log.contains("no ticket left"));
    assertTrue(msgs_.getSummary(), !msgs_.getSummary().contains(": 0 failed"));
  }

  @Test
  public void skippedPerformanceRunAndUnopenableLogAreWarnings() throws Exception {
    // Starting calls_ at 1 makes the functional call already the failing one, so the performance
    // run is skipped with warning DriverP1 and only one test is counted.
    PerfTestSampleSecondCall.calls_ = 1;
    run(PerfTestSampleSecondCall.class);
    assertEquals("DriverP1", msgs_.getWarning(0).getId());
    assertEquals("Ready: 1 verification in 1 test: 1 failed, 1 warning.", msgs_.getSummary());
    // The log's folder does not exist, so the log cannot be opened: this gives warning DriverL1,
    // and the tests still run without failure.
    run(PerfTestSample.class, new File(tmp_.getRoot(), "no/such/perf.log"));
    assertEquals("DriverL1", msgs_.getWarning(0).getId());
    assertTrue(msgs_.getSummary(), msgs_.getSummary().endsWith(": 0 failed, 1 warning."));
  }
}
