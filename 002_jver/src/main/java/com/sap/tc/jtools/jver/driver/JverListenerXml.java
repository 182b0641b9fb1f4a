package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverMsgFmt;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverMsgFmtXml;
import com.sap.tc.jtools.jver.core.JverPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This test listener writes XML data about the detected FLOP messages to an
 * <code>IJverPrinter</code>, by default one on <code>System.out</code> or one
 * on a file given by name. The <code>JverListenerXML</code> can be used as an
 * output data provider for user defined XML processing pipelines.
 */
public class JverListenerXml
         extends AJverListener
         implements IJverMsgFmt {

    // ---------------------------------------------------------------------------------------------
    protected IJverPrinter  printer_ = null;
    /**
     * Non-null only when output goes to a file. close() uses it as the sign that the printer owns
     * a file, and clears it so a second close() does nothing.
     */
    private String          toFile_ = null;

    protected JverMsgFmtXml formatter;

    // ---------------------------------------------------------------------------------------------
    // constructors
    // ---------------------------------------------------------------------------------------------

    public JverListenerXml() {
        // toFile_ stays null here, so close() never flushes or closes System.out.
        this(new JverPrinter(System.out));
    }

    public JverListenerXml(String fileName) throws IOException {
        // FileWriter with append=false truncates an existing file. An IOException from opening it
        // reaches the caller before any field is set.
        this(new JverPrinter(new PrintWriter(new FileWriter(fileName, false)))); 
        toFile_ = new File(fileName).getAbsolutePath();
    }

    public JverListenerXml(IJverPrinter printer) {
        printer_ = printer;
        formatter = new JverMsgFmtXml();
    }

    /**
     * Flushes and closes the output file, if output goes to a file.
     */
    public void close() {
        if (toFile_ != null) {
            printer_.flush();
            printer_.close();
            System.out.println("xml output written to: " + toFile_);
            toFile_ = null;
        }
    }

    /**
     * @see IMsgCollector#announceFlop(IJverMsgContents)
     */
    public void announceFlop(IJverMsgContents flop) {
        // Each flop is flushed at once, so it is already in the output if the run stops
        // afterwards.
        printer_.println(formatter.formatContents(flop, getAdditionalStackFilter()));
        printer_.flush();
    }
  
    /**
     * @see IMsgCollector#announcePerformanceFlop(IJverMsgContents)
     */
    public void announcePerformanceFlop(IJverMsgContents perfFlop) {
        printer_.println(formatter.formatContents(perfFlop, getAdditionalStackFilter()));
    }
  
    /**
     * @see IMsgCollector#announceWarning(IJverMsgContents)
     */
    public void announceWarning(IJverMsgContents warning) {
        printer_.println(formatter.formatContents(warning, getAdditionalStackFilter()));
    }

    /**
     * Prints the opening tag of the test task.
     */
    public void announceTestTaskStart(int nTestTargets) {
        formatter.printTaskOpeningTag(printer_, nTestTargets);
    }
  
    /**
     * Prints infos, summary and the closing tag of the test task.
     */
    public void announceTestTaskEnd(IMsgCollector msgCollector) {
        // Infos and summary are printed before the closing tag so that they fall inside the task
        // element opened by announceTestTaskStart.
        formatter.printInfos(printer_, msgCollector);
        formatter.printSummary(printer_, msgCollector);
        formatter.printTaskClosingTag(printer_);
    }
}
