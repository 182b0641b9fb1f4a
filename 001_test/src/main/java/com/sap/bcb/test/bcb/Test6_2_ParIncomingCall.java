/*
 * Configures a parallel incoming-call performance run on TestLib_CTI methods. createTestAttributes
 * lists PerformanceTest entries whose names cover switching performance monitoring on, multiple
 * subscriptions, triggering parallel incoming calls, multiple accept and drop cycles,
 * unsubscribing, and logging. It also defines the string parameters for line numbers, supervisor,
 * counts and periods that those methods read.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test6_2_ParIncomingCall extends TestLib_CTI {

    public static TestAttributesFix createTestAttributes() {

        TestAttributes t = new TestAttributes();
        t.setFixtureForMethod(false);
        t.setInstantiationForMethod(false);

        // Every entry uses 1 as its second argument. The long arithmetic gives 600L * 1000 =
        // 600000, 60L * 1000 = 60000 and 60L * 60 * 1000 = 3600000; the L suffix keeps each
        // product in long.
        PerformanceTest[] testSet = new PerformanceTest[]{
                new PerformanceTest("testSwitchStepOver", 1, 1000L),
                new PerformanceTest("testPerfMonOn", 1, 5000L),
                new PerformanceTest("testMultipleSubscribe", 1, 600L * 1000),
                new PerformanceTest("testCcsParIncomingCall", 1, 60L * 1000),
                new PerformanceTest("testMultipleNewAcceptDrop", 1, 60L * 60 * 1000),
                new PerformanceTest("testMultipleUnsubscribe", 1, 600L * 1000),
                new PerformanceTest("testPerfMonOffAndLog", 1, 60L * 60 * 1000)};
        t.setTestSet(testSet);

        // default values for this test
        String lineNumberStart = "+15550";			// first part of lineNumber
        String lineNumberOffset = "1000";			// offset that is added to first part of lineNumber	

        // The supervisor's user and language are passed as SupervisorUserId and
        // SupervisorLanguage.
        String supervisorUserId = "Supervisor";
        String supervisorLanguage = "EN";

        String numberOfLines = "5"; 				// default number of linenumbers the supervisor observes
        String numberOfCalls = "3";					// default number of incoming calls per linenumber
        // updatePeriod is held as the string "10000".
        String updatePeriod = "10000";
        
        // scriptWaitTime is the only int here, so it becomes "waitTime=5000" when concatenated.
        int scriptWaitTime = 5000;

        // Start and offset are passed as two separate parameters. Their values are not combined
        // here.
        t.defineParameters(new String[]{"lineNumberStart=" + lineNumberStart,
                "lineNumberOffset=" + lineNumberOffset,
                "SupervisorUserId=" + supervisorUserId,
                "SupervisorLanguage=" + supervisorLanguage,
                "numberOfLines=" + numberOfLines,
                "numberOfCalls=" + numberOfCalls,
                "updatePeriod=" + updatePeriod,
                "waitTime=" + scriptWaitTime});

        return t;
    }
}
