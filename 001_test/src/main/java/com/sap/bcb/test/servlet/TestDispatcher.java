package com.sap.bcb.test.servlet;

import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.AJverListener;
import com.sap.tc.jtools.jver.driver.JverDriver;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;
import com.sap.tc.jtools.jver.scanner.JverClassLoaderType;
import com.sap.tc.jtools.jver.servlet.ui.JVerDispatcher;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides the infrastructure to run BCB test cases.
 * You have to provide the following arguments:
 * <ul>
 * <li>writer: Print writer.</li>
 * <li>logFile: Name of the log file JVer should write to. This may be null,
 * if the log output shall not go to a file.</li>
 * <li>debugLog: Name of the debug log of JVer.</li>
 * <li>userLog: Log file where your test driver should send its messages to.</li>
 * <li>perfLog: Name of the performance measurement log of JVer.</li>
 * <li>init: Name of JVer's init file, from which the test parameters are read.</li>
 * <li>verbose: Runs JVer in verbose mode.</li>
 * <li>xml: Makes JVer produce XML output.</li>
 *</ul>
 */
public class TestDispatcher {

	/**
	 * provide additional stack filter lines to the default filter
	 */ 
	private static final String[] ADDITIONAL_STACK_FILTER = new String[] {
		"com.sap.engine.",
		"com.inqmy.",
		"org.apache.tomcat.",
		"javax.servlet.http.",
		"java.lang.Thread.run",
		"java.security.AccessController.doPrivileged"
	};
	
	/**
	*  This runner object actually runs the tests.
	*/
	private JverDriver     driver;
	private Vector listeners = new Vector();
	private Vector jverPrinters = new Vector();
	
	private boolean xml     = false;
	private boolean verbose = false;
	
	public TestDispatcher(PrintWriter writer,
						  String      logFile,
						  String      debugLog,
						  String      userlog,
						  String      perflog,
						  String      init,
						  boolean     verbose,
						  boolean     xml )
	    throws JverProcessException {

		this.xml = xml;
		this.verbose = verbose;
		JVerDispatcher.keepInWorkFolder(logFile);
		JVerDispatcher.keepInWorkFolder(debugLog);
		JVerDispatcher.keepInWorkFolder(userlog);
		JVerDispatcher.keepInWorkFolder(perflog);
		PrintWriter logWriter = null;
		
		if (argOK(logFile)) {
			try {
				logWriter = new PrintWriter(new FileWriter(logFile), true);
			}
			catch (IOException e) {		
				e.printStackTrace(writer);
				logWriter = null;
			}
		}
		
		IMsgCollector msgs = new MsgCollector();
		addListener(writer);
		if(logWriter!=null) {
			addListener(logWriter);
		}
		msgs.setListeners(
		      (IJverListener[])listeners.toArray(new IJverListener[listeners.size()]));
		driver = new JverDriver(msgs);
		JverOption option = new JverOption();
		option.setClassLoaderType(JverClassLoaderType.SYSTEM_CLASS_LOADER);
		option.setClassTargets(true);
		option.setVerbose(verbose);
		option.setXmlOutput(xml);
		if(argOK(debugLog)){
			option.setDbgLogFile(debugLog);
		}
		else {
			option.setDbgLogFile(null);
		}
		if(argOK(userlog)){
			option.setUserLogFile(userlog);
		}
		if(argOK(init)){
			option.setParametersFromFile(true);
			option.setParametersFromThisFile(init);
		}
	    if(argOK(perflog)){
		   System.err.println("perflogfile: "+perflog);
	       option.setPerfLogFile(perflog);
	    }
		driver.setClassLoaderParent(this.getClass().getClassLoader());
		try {
			driver.configure(option);
		}
		catch (JverProcessException e) {
			if (logWriter != null) {
				logWriter.close();
			}
			throw e;
		}
	}

	private void addListener(PrintWriter writer) {
		
		AJverListener jverListener;
		
		IJverPrinter printer = new MyJverPrinter(writer);
		jverPrinters.add(printer);
		if (verbose) {
			jverListener = new FlushListenerVerbose(printer);
		}
		else {
			jverListener = new FlushListenerConcise(printer);
		}
		jverListener.setAdditionalStackFilter(ADDITIONAL_STACK_FILTER);
		listeners.add(jverListener);
	}
	
	public void executeTests(String jverTaskFile)
	{
		driver.runTestTask(jverTaskFile);
		closePrinters();
	}

	private void closePrinters() {
		for (Iterator iter = jverPrinters.iterator(); iter.hasNext(); ) {
			IJverPrinter printer = (IJverPrinter) iter.next();
			printer.close();
		}
	}

	public static boolean argOK(String arg){
		if ((arg != null) && (!arg.trim().equals(""))){
	    	return true;
	   	}
		return false;
	}
}
