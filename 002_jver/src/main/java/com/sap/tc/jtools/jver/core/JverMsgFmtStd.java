package com.sap.tc.jtools.jver.core;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * Formatter of results with standard data using message formatters.
 * <P>
 * <b>used by:</b><br>
 * Anyone who wants to format result data like the exceptions collected
 * during the test runs or the summary in a user understandable way.
 */
public class JverMsgFmtStd implements IJverMsgFmt {
    
    /**
     * Creates a new formatter object for standard results printing.
     */
    public JverMsgFmtStd () {
        // This is the same pattern as JverMsgContents.toString. For example, type 2 with message
        // "x failed", id "A1" and no stack gives "F: x failed [A1]".
        this ("{1,choice, 1#W| 2#F| 3#P| 4#E}: {2} {3, choice, 0#| 1#[{4}]}{5, choice, 0#| 1#{6}}");
    }
    
    /**
     * Creates a formatter with a given format pattern string for message
     * contents objects
     * 
     * @param formatPattern the format pattern for MessageFormat to be used
     * 
     */
    public JverMsgFmtStd (String formatPattern) {
        // MessageFormat is not synchronized, so one formatter instance should not format from
        // several threads at once.
        messageFormat_ = new MessageFormat(formatPattern);
    }
    
    
    /**
     * Formats the data of a given message contents object by help of
     * the internal message format object.
     * 
     * @param contents the message contents object
     * @param stackFilter new packages to filter from the stack in
     *       addition to the existing classes for filtering
     * 
     * @return string for display of the contents data
     */
    public String formatContents (IJverMsgContents contents, String[] stackFilter) {
        // A null filter adds no extra filtering, and the stack is used as stored.
        Object[] object = contents.getObjects(stackFilter);
        String s = messageFormat_.format(object);
        return s;
    }
    
    /**
     * Writes the contents of the given collector to the given stream.
     * 
     * @param out the stream for the output produced 
     * @param msgCollector the collector containing the data
     */
    public void printResult (PrintStream out, IMsgCollector msgCollector) {
        printResult (new JverPrinter(out), msgCollector, null);
    }
    
    /**
     * Writes the contents of the given collector to the given stream.
     * 
     * @param out the stream for the output produced 
     * @param msgCollector the collector containing the data
     * @param stackFilter the filter to be applied on the stacks of the contents
     */
    public void printResult (PrintStream out, IMsgCollector msgCollector, String[] stackFilter) {
        printResult (new JverPrinter(out), msgCollector, stackFilter);
    }

    /**
     * Writes the contents of the given collector to the given writer.
     * 
     * @param out the stream for the output produced 
     * @param msgCollector the collector containing the data
     */
    public void printResult (PrintWriter out, IMsgCollector msgCollector) {
        printResult (new JverPrinter(out), msgCollector, null);
    }
    
    /**
     * Writes the contents of the given collector to the given writer.
     * 
     * @param out the stream for the output produced 
     * @param msgCollector the collector containing the data
     * @param stackFilter the filter to be applied on the stacks of the contents
     */
    public void printResult (PrintWriter out, IMsgCollector msgCollector, String[] stackFilter) {
        printResult (new JverPrinter(out), msgCollector, stackFilter);
    }
    
    /**
     * Formats the data of the contents of the given collector to the 
     * given printer object.
     * 
     * @param printer the printer for the output produced 
     * @param msgCollector the collector containing the data
     * @param stackFilter the filter to be applied on the stacks of the contents
     */
    public void printResult (IJverPrinter printer, IMsgCollector msgCollector, String[] stackFilter) {
        // Output order is a blank line, then warnings, flops, performance exceeds, "JverInfo: "
        // lines, and finally the summary. Each non-empty group is followed by one blank line.
        printer.println("");
        int count = msgCollector.getWarningCount();
        for (int ii=0; ii<count; ii++) {
            IJverMsgContents contents = msgCollector.getWarning(ii);
            String message = formatContents (contents, stackFilter);
            printer.println(message);
        }
        if (count>0) {
            printer.println("");
        }
        count = msgCollector.getFlopCount();
        for (int ii=0; ii<count; ii++) {
            String message = formatContents (msgCollector.getFlop(ii), stackFilter);
            printer.println(message);
        }
        if (count>0) {
            printer.println("");
        }
        count = msgCollector.getExceedCount();
        for (int ii=0; ii<count; ii++) {
            String message = formatContents (msgCollector.getExceed(ii), stackFilter);
            printer.println(message);
        }
        if (count>0) {
            printer.println("");
        }
        int infoCount = msgCollector.getInfoCount();
        for (int ii=0; ii<infoCount; ii++) {
            printer.print("JverInfo: ");
            printer.println(msgCollector.getInfo(ii));
        }
        if (infoCount>0) {
            printer.println("");
        }
        printer.println(msgCollector.getSummary());
    }

    private MessageFormat messageFormat_ = null;
}
