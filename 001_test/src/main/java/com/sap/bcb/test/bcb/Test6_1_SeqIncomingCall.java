/*
 * Configures a sequential incoming-call performance run on TestLib_CTI methods.
 * createTestAttributes builds PerformanceTest entries in run order: performance monitoring is
 * switched on, the run subscribes and starts a script, repeats the accept and drop step,
 * unsubscribes, then logs. It also supplies the line, agent and script parameters those steps
 * read.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.PerformanceTest;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test6_1_SeqIncomingCall extends TestLib_CTI {

    public static TestAttributesFix createTestAttributes() {

        TestAttributes t = new TestAttributes();

        t.setFixtureForMethod(false);
        t.setInstantiationForMethod(false);

        // testNewAcceptDrop is the only entry given 99 as its second argument; every other entry
        // gets 1. The L suffix makes 600L * 100 a long product, which evaluates to 60000.
        PerformanceTest[] testSet = new PerformanceTest[]{
                new PerformanceTest("testSwitchStepOver", 1, 1000L),
                new PerformanceTest("testPerfMonOn", 1, 5000L),
                new PerformanceTest("testSubscribe", 1, 5000L),
                new PerformanceTest("testCcsStartScript", 1, 5000L),
                new PerformanceTest("testNewAcceptDrop", 99, 600L * 100),
                new PerformanceTest("testUnsubscribe", 1, 5000L),
                new PerformanceTest("testPerfMonOffAndLog", 1, 600L * 100)};
        t.setTestSet(testSet);

        // scriptWaitTime is an int, so concatenation gives "waitTime=5000".
        String lineNumber = "+15550100";
        String agentUserId = "AgentA";
        String agentLanguage = "EN";
        String scriptName = "INBOUND3";
        int scriptWaitTime = 5000;

        // The agent values are passed under AgentAUserId and AgentALanguage, and
        // scriptName=INBOUND3 names the script for testCcsStartScript's step.
        t.defineParameters(new String[]{"lineNumber=" + lineNumber,
                "AgentAUserId=" + agentUserId,
                "AgentALanguage=" + agentLanguage,
                "waitTime=" + scriptWaitTime,
                "scriptName=" + scriptName});

        return t;
    }
}
