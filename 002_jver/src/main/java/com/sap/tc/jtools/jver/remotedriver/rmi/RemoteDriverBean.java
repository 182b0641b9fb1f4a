package com.sap.tc.jtools.jver.remotedriver.rmi;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverMsgFmtStd;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverDriver;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;
import com.sap.tc.jtools.jver.scanner.JverClassLoaderType;
import com.sap.tc.jtools.jver.scanner.JverJ2eeConfig;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * EJB-realization of JVER functions. This bean is used to allow
 * running JVER in J2EE-server-VM.
 * 
 */

public class RemoteDriverBean implements javax.ejb.SessionBean
{

  private javax.ejb.SessionContext sessionContext; // the session context
  private IMsgCollector msgs;                      // handlesMessageThings...
  private JverDriver driver;                       // real working class
  private ListenerImpl listener;                   // accumulates state-info


  /**
   * Create the bean, required by the container.
   *
   * @param option     current Option
   * @exception RemoteDriverHandledException if the driver cannot be configured
   */
  public void ejbCreate( JverOption option) throws RemoteDriverHandledException  {
    // creates msgs as an MsgCollector that generates a more compact stack-trace
    msgs = new MsgCollector();

    // These prefixes and this frame name are passed to the collector as additional stack filter
    // entries.
    String[] additionalFilter={
      "com.inqmy.",
      "org.apache.tomcat.",
      "javax.servlet.",
      "java.lang.Thread.run"};

    msgs.setAdditionalStackFilter(additionalFilter);

    // creates the Driver-Instance to work with
    driver = new JverDriver(msgs);

    // The class loader type and parent are set before configure(option) is called.
    option.setClassLoaderType(JverClassLoaderType.SYSTEM_CLASS_LOADER);
    driver.setClassLoaderParent(this.getClass().getClassLoader());


    try {
      driver.configure(option);

      // mark the configuration as running inside the J2EE server
      JverJ2eeConfig.setRunningInJ2ee(true,driver.getJverConfig());

      // creates a custom listener filling the result
      listener = new ListenerImpl(option.isVerbose());
      // The listener is only installed when configuration succeeds.
      msgs.setListener(listener);

    }
    catch (JverProcessException e) {
       // The warning is kept in msgs, and the handled exception signals that nothing more needs
       // reporting.
       msgs.addWarning(e);
          throw new RemoteDriverHandledException();
    }

  }
  
  /**
   * Removes the bean. Required by the container.
   */
  public void ejbRemove() {}
  
  /**
   * Activates the bean. Required by the container.
   */
  public void ejbActivate() {}
  
  /**
   * Passivates the bean. Required by the container.
   */
  public void ejbPassivate() {}
  
  /**
   * Sets the session context. Required by the container.
   */
  public void setSessionContext(javax.ejb.SessionContext sessionContext) {
    this.sessionContext = sessionContext;
  }

  /** runs a single TestSet as directed by
   *  jverTestName and delivers the status report
   *
   * @param jverTestName test to be run
   * @return status collected while the test was running
   */
  public java.lang.String runTest(java.lang.String jverTestName)  {
    driver.runSingleTestSet(jverTestName);
    // getStatus clears the buffer, so each call returns only the text produced by this test set.
    return listener.getStatus();
  }

  /** collects the accumulated results and creates a structured
   *  report
   *
   * @return test-output
   */
  public char[] getResults() throws java.io.IOException {

    CharArrayWriter caw = new CharArrayWriter();
    PrintWriter out = new PrintWriter(caw);

    JverMsgFmtStd formatter = new JverMsgFmtStd();

    // The writer is flushed before the array is taken, so buffered text is included.
    formatter.printResult(out,msgs);
    out.flush();
    caw.flush();
    return caw.toCharArray();
  }

  /**
   * Delivers the number of flops
   * 
   * @return     number of so far occurred Flops
   */
  public int getFlopCount() { return msgs.getFlopCount(); }
  
  /**
   * Delivers the number of warnings
   * 
   * @return     number of so far occurred Warnings
   */
  public int getWarningCount() { return msgs.getWarningCount(); }
  
}
