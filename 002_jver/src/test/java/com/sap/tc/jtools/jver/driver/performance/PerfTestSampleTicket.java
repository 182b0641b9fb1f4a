package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test class of PerfRunTest: there is one ticket, so only the first call of the step passes its
 * verification; the multithreaded run fails.
 */
public class PerfTestSampleTicket extends Test {

  public static TestAttributesFix createTestAttributes() {
    TestAttributesFix attributes = new TestAttributes();
    attributes.setTestSet(new PerformanceTest[] {
        new PerformanceTest("testTakeTicket", 2, 1000L, 2)});
    return attributes;
  }

  public void testTakeTicket() {
    verify(ticket_.getAndSet(false), "no ticket left");
  }

  private static final AtomicBoolean ticket_ = new AtomicBoolean(true);
}
