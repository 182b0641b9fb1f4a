/*
 * A listener that turns each event of a test task into one printed line on printer_. The
 * no-argument constructor prints to System.out. Task, set and test events print fixed texts that
 * carry the count or name they receive. Flops, performance flops and warnings are all formatted by
 * the same formatter with the listener's additional stack filter.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.JverMsgFmtStd;
import com.sap.tc.jtools.jver.core.JverPrinter;

/**
 * Prints a line for each test set and test event, each message when it is raised, and the
 * results at the end of the task.
 */
public class JverListenerVerbose extends AJverListenerResultOutput {

    public JverListenerVerbose() {
        this(new JverPrinter(System.out));
    }

    public JverListenerVerbose(IJverPrinter printer) {
        super(printer);
    }

    public void announceTestTaskStart(int nTestTargets) {
        // With 3 targets this prints "Test task started: 3 test target(s).".
        printer_.println("Test task started: " + nTestTargets + " test target(s).");
    }

    public void announceTestsetStart(String pTestsetName) {
        printer_.println("Test set '" + pTestsetName + "' started.");
    }

    public void announceTestsetEnd() {
        printer_.println("Test set end.");
    }

    public void announceTestStart(String methodName) {
        printer_.println("Test '" + methodName + "' started.");
    }

    public void announceTestSkip(String methodName) {
        printer_.println("Test '" + methodName + "' skipped.");
    }

    public void announceTestEnd(boolean ok) {
        // Prints either "Test ok." or "Test failed."; the method name is absent because only the
        // outcome is passed in.
        printer_.println("Test " + (ok ? "ok." : "failed."));
    }

    public void announceFlop(IJverMsgContents pMsgContents) {
        printer_.println(formatter_.formatContents(pMsgContents, getAdditionalStackFilter()));
    }

    public void announcePerformanceFlop(IJverMsgContents pMsgContents) {
        printer_.println(formatter_.formatContents(pMsgContents, getAdditionalStackFilter()));
    }

    public void announceWarning(IJverMsgContents pMsgContents) {
        printer_.println(formatter_.formatContents(pMsgContents, getAdditionalStackFilter()));
    }

    /**
     * One formatter per listener, shared by all three message kinds.
     */
    private final JverMsgFmtStd formatter_ = new JverMsgFmtStd();
}
