/*
 * Extends the XML listener with info entries for test and test-set progress. Each announce method
 * builds a short text, wraps it with the inherited formatter's formatInfo and prints it to the
 * inherited printer, next to the flop, warning and task tags the base class writes.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverMsgFmt;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.JverPrinter;

import java.io.IOException;

public class JverListenerXmlVerbose extends JverListenerXml implements IJverMsgFmt {

	public JverListenerXmlVerbose() {
		// Goes through the printer constructor so that the base class also creates the XML
		// formatter.
		this(new JverPrinter(System.out));
	}
	
    public JverListenerXmlVerbose(String fileName) throws IOException {
        super(fileName);
    }
    
    public JverListenerXmlVerbose(IJverPrinter printer) {
    	super(printer);
    }

     public void announceTestStart(String methodName) {
		String msg = formatter.formatInfo("Test '"+methodName+"' started.");
		printer_.println(msg);
    }

	public void announceTestSkip(String methodName) {
		String msg = formatter.formatInfo("Test '"+methodName+"' skipped.");
		printer_.println(msg);
	}

    public void announceTestEnd(boolean ok) {
		String msg =
			formatter.formatInfo("Test " + (ok ? "ok." : "failed."));
		printer_.println(msg);
    }

    public void announceTestsetStart(String pTestsetName) {
		String msg = formatter.formatInfo("Test set '"+pTestsetName+"' started.");
		printer_.println(msg);
    }

	public void announceTestsetEnd() {
		String msg = formatter.formatInfo("Test set end.");
		printer_.println(msg);
	}


}
