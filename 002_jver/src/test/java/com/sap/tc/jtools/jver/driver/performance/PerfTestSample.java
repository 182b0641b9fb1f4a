/*
 * Supplies a step for the performance driver to time. createTestAttributes registers testStep
 * twice, once with three PerformanceTest arguments and once with an extra 3. Each call sleeps 2 ms
 * and passes one verification.
 */
package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * Test class of PerfRunTest: one step, run single-threaded and in 3 threads, well within its limit.
 */
public class PerfTestSample extends Test {

  public static TestAttributesFix createTestAttributes() {
    TestAttributesFix attributes = new TestAttributes();
    attributes.setTestSet(new PerformanceTest[] {
        new PerformanceTest("testStep", 3, 1000L),
        new PerformanceTest("testStep", 3, 1000L, 3)});
    return attributes;
  }

  public void testStep() throws InterruptedException {
    Thread.sleep(2);
    verify(true, "step done");
  }
}
