package com.sap.tc.jtools.jver.servlet.ui;

import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverPrinter;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverDriver;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;
import com.sap.tc.jtools.jver.scanner.JverClassLoaderType;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerConcise;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerVerbose;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerXml;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerXmlVerbose;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class transfers the jver parameters given in a http-form to a
 * <code>com.sap.tc.jtools.jver.driver.JverDriver</code> object.
 */
public class JVerDispatcher {

  public JVerDispatcher(final PrintWriter httpWriter,
                        final String logFile,
                        final String debugLog,
                        final String userLog,
                        final String perfLog,
                        final String init,
                        final boolean verbose,
                        final boolean xml) throws JverProcessException {
    xml_ = xml;
    verbose_ = verbose;

    PrintWriter logWriter = null;

    if (argOK(logFile)) {
      try {
        logWriter = new PrintWriter(new FileWriter(logFile), true);
      } catch (IOException ioExc) {
        ioExc.printStackTrace(httpWriter);
        logWriter = null;
      }
    }

    final IMsgCollector msgs = new MsgCollector();
    addListener(httpWriter);
    if (logWriter != null) {
      addListener(logWriter);
    }

    driver_ = new JverDriver(msgs);
    final JverOption option = new JverOption();
    option.setClassLoaderType(JverClassLoaderType.SYSTEM_CLASS_LOADER);
    option.setClassTargets(true);
    option.setVerbose(verbose);
    option.setXmlOutput(xml);

    if (argOK(debugLog)) {
      option.setDbgLogFile(debugLog);
    } else {
      option.setDbgLogFile(null);
    }

    if (argOK(userLog)) {
      option.setUserLogFile(userLog);
    }

    if (argOK(init)) {
      option.setParametersFromFile(true);
      option.setParametersFromThisFile(init);
    }

    if (argOK(perfLog)) {
      System.err.println("perflogfile: " + perfLog);
      option.setPerfLogFile(perfLog);
    }
    driver_.setClassLoaderParent(this.getClass().getClassLoader());
    driver_.configure(option);
    // Installed after configure: its warnings are replayed once the task has started.
    msgs.setListeners(
         (IJverListener[])listeners_.toArray(
                                 new IJverListener[listeners_.size()]));
  }

  private void addListener(final PrintWriter writer) {
    IJverListener listener = null;
    if (xml_) {
      if (verbose_) {
        listener = new FlushListenerXmlVerbose(new JverPrinter(writer));
      } else {
        listener = new FlushListenerXml(new JverPrinter(writer));
      }
    } else {
      if (verbose_) {
        listener = new FlushListenerVerbose(new JverPrinter(writer));
      } else {
        listener = new FlushListenerConcise(new JverPrinter(writer));
      }
    }
    listener.setAdditionalStackFilter(ADDITIONAL_STACK_FILTER);
    listeners_.add(listener);
  }

  public void executeTests(final String jverTaskFile) {
    driver_.runTestTask(jverTaskFile);
  }

  public static boolean argOK(final String arg) {
    if (arg == null || arg.trim().equals("")) {
      return false;
    }
    return true;
  }

  private JverDriver driver_;

  private Vector listeners_ = new Vector();

  private boolean xml_ = false;

  private boolean verbose_ = false;

  private static final String[] ADDITIONAL_STACK_FILTER = {
    "com.sap.engine.",
    "com.inqmy.",
    "org.apache.tomcat.",
    "javax.servlet.http.",
    "java.lang.Thread.run",
    "java.security.AccessController.doPrivileged",
  };
}
