package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * Test class of PerfRunTest: the step passes its one call in the functional run and fails on its
 * second call, in the single-threaded performance run, by a failed verification or an exception.
 */
public class PerfTestSampleSecondCall extends Test {

  public static TestAttributesFix createTestAttributes() {
    TestAttributesFix attributes = new TestAttributes();
    attributes.setTestSet(new PerformanceTest[] {
        new PerformanceTest("testSecondCallFails", 3, 1000L)});
    return attributes;
  }

  public void testSecondCallFails() {
    if (++calls_ == 2 && throwException_) {
      throw new IllegalStateException("second call");
    }
    verify(calls_ != 2, "second call");
  }

  static int calls_;
  static boolean throwException_;
}
