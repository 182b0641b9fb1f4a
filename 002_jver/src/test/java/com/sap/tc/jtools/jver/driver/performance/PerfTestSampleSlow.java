package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * Test class of PerfRunTest: a step of about 5 ms against a limit of 1 ms, single-threaded and in
 * 2 threads.
 */
public class PerfTestSampleSlow extends Test {

  public static TestAttributesFix createTestAttributes() {
    TestAttributesFix attributes = new TestAttributes();
    attributes.setTestSet(new PerformanceTest[] {
        new PerformanceTest("testSlowStep", 2, 1L),
        new PerformanceTest("testSlowStep", 2, 1L, 2)});
    return attributes;
  }

  public void testSlowStep() throws InterruptedException {
    Thread.sleep(5);
  }
}
