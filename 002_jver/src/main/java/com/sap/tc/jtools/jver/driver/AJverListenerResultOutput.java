package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverMsgFmtStd;

/**
 * Base of the listeners that print the results of the test task to a printer.
 */
public abstract class AJverListenerResultOutput extends AJverListener {

    protected IJverPrinter printer_ = null;

    protected AJverListenerResultOutput(IJverPrinter printer) {
        printer_ = printer;
    }

    /**
     * Prints warnings, flops, exceeds, infos and the summary.
     */
    public void announceTestTaskEnd(IMsgCollector msgCollector) {
        new JverMsgFmtStd().printResult(printer_, msgCollector, getAdditionalStackFilter());
        printer_.flush();
    }

    /**
     * Flushes the printer; closing it is left to its owner.
     */
    public void close() {
        printer_.flush();
    }
}
