/*
 * Turns the settings from one HTTP request into a configured JverDriver and runs one task file
 * with it. The constructor first checks every named output file against the server's working
 * folder. It then opens the optional response log and builds one output listener per writer: the
 * HTTP response, plus the log if it opened. Finally it fills a JverOption and configures the
 * driver. executeTests then runs the task and closes the log. Listeners are collected while the
 * dispatcher is built and given to the shared message collector only after configure has
 * succeeded.
 */
package com.sap.tc.jtools.jver.servlet.ui;

import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverMsgDescription;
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
import java.nio.file.Path;
import java.nio.file.Paths;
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
    // The flags are stored before addListener runs, because it reads them to pick the listener
    // class.
    xml_ = xml;
    verbose_ = verbose;
    // All four paths are checked before any file is opened; a rejected name throws
    // JverProcessException out of the constructor before the log or driver is created.
    keepInWorkFolder(logFile);
    keepInWorkFolder(debugLog);
    keepInWorkFolder(userLog);
    keepInWorkFolder(perfLog);

    PrintWriter logWriter = null;

    if (argOK(logFile)) {
      // If the log file cannot be opened, its stack trace goes to the HTTP response and the run
      // continues with the response as the only output.
      try {
        // Autoflush is on, so each println reaches the log file without waiting for close.
        logWriter = new PrintWriter(new FileWriter(logFile), true);
      } catch (IOException ioExc) {
        ioExc.printStackTrace(httpWriter);
        logWriter = null;
      }
    }
    logWriter_ = logWriter;

    final IMsgCollector msgs = new MsgCollector();
    // The response always gets a listener; the log gets one only when it opened.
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
      // A missing or blank debug log name is set to null explicitly, while the other optional
      // files are simply left unset.
      option.setDbgLogFile(null);
    }

    if (argOK(userLog)) {
      option.setUserLogFile(userLog);
    }

    // A non-blank init name makes the driver read its parameters from that file.
    if (argOK(init)) {
      option.setParametersFromFile(true);
      option.setParametersFromThisFile(init);
    }

    if (argOK(perfLog)) {
      System.err.println("perflogfile: " + perfLog);
      option.setPerfLogFile(perfLog);
    }
    driver_.setClassLoaderParent(this.getClass().getClassLoader());
    try {
      driver_.configure(option);
    } catch (JverProcessException jpe) {
      // On a configure failure the log file is closed before the exception reaches the servlet,
      // which prints it into the response.
      closeLog();
      throw jpe;
    }
    // Installed after configure: its warnings are replayed once the task has started.
    msgs.setListeners(
         (IJverListener[])listeners_.toArray(
                                 new IJverListener[listeners_.size()]));
  }

  /**
   * Chooses one of four flushing listener classes from xml_ and verbose_ (xml on, verbose off
   * gives FlushListenerXml), wraps the writer in a JverPrinter, sets the extra stack filter and
   * appends the listener to listeners_.
   */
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

  /**
   * Runs the task file through the configured driver, then closes the response log; the HTTP
   * writer is left for the servlet.
   */
  public void executeTests(final String jverTaskFile) {
    driver_.runTestTask(jverTaskFile);
    closeLog();
  }

  /**
   * Does nothing when no log file was named or it failed to open.
   */
  private void closeLog() {
    if (logWriter_ != null) {
      logWriter_.close();
    }
  }

  /**
   * A file that a request names for writing must lie inside the working folder of the server.
   */
  public static void keepInWorkFolder(final String fileName) throws JverProcessException {
    // The folder is the JVM's current directory. Each name is resolved against it and normalized,
    // so "logs/../a.log" becomes work/a.log and passes. "../a.log", or an absolute path elsewhere,
    // leads out and throws. Path.startsWith compares whole name elements, so a sibling such as
    // "work2" does not match "work". Null or blank names skip the check.
    final Path workFolder = Paths.get("").toAbsolutePath();
    if (argOK(fileName) && !workFolder.resolve(fileName).normalize().startsWith(workFolder)) {
      throw new JverProcessException(OUTSIDE_WORK_FOLDER, fileName);
    }
  }

  /**
   * False for null, empty or whitespace-only text such as "  ", which trims to empty; any other
   * text counts as given.
   */
  public static boolean argOK(final String arg) {
    if (arg == null || arg.trim().equals("")) {
      return false;
    }
    return true;
  }

  private JverDriver driver_;

  /**
   * Null when no log file was named or opening it failed.
   */
  private PrintWriter logWriter_;

  /**
   * Raw Vector of IJverListener, filled by addListener and copied into an array for the message
   * collector.
   */
  private Vector listeners_ = new Vector();

  private boolean xml_ = false;

  private boolean verbose_ = false;

  /**
   * The {0} placeholder is filled with the rejected file name.
   */
  private static final JverMsgDescription OUTSIDE_WORK_FOLDER =
      new JverMsgDescription("file outside the working folder of the server: {0}", "Servlet1");

  /**
   * Name prefixes handed to each listener through setAdditionalStackFilter.
   */
  private static final String[] ADDITIONAL_STACK_FILTER = {
    "com.sap.engine.",
    "com.inqmy.",
    "org.apache.tomcat.",
    "javax.servlet.http.",
    "java.lang.Thread.run",
    "java.security.AccessController.doPrivileged",
  };
}
