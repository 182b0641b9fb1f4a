package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.JverPrinter;

/**
 * Prints a mark for each test: '.' ok, 'X' failed, '-' skipped, with a line break after every
 * 50 ended tests, and the results at the end of the task.
 */
public class JverListenerConcise extends AJverListenerResultOutput {

    public JverListenerConcise() {
        this(new JverPrinter(System.out));
    }

    public JverListenerConcise(IJverPrinter printer) {
        super(printer);
    }

    public void announceTestSkip(String methodName) {
        printer_.print('-');
    }

    public void announceTestEnd(boolean ok) {
        printer_.print(ok ? '.' : 'X');
        if ((++testCounter_) % 50 == 0) {
            printer_.println("");
        }
    }

    private int testCounter_ = 0;
}
