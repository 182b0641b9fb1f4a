/*
 * Command-line client that runs JVER test sets inside a J2EE server through the remote driver
 * bean. A JNDI environment is built once per client, either passed in or read from the J2EE
 * configuration, and each runDriver call uses it to look up the home interface and create a bean
 * with the parsed options. Each target is then run on the bean in turn and its progress status
 * printed, and the formatted results and flop and warning counts are fetched at the end to form
 * the exit code. main parses the arguments and sends argument messages to the same print helpers.
 */
package com.sap.tc.jtools.jver.remotedriver.rmi;

import com.sap.tc.jtools.jver.core.JverConfig;
import com.sap.tc.jtools.jver.core.JverMsgDescription;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.scanner.JverJ2eeConfig;
import com.sap.tc.jtools.jver.scanner.JverTargetVector;
import com.sap.tc.jtools.jver.textdriver.ArgumentHandler;
import com.sap.tc.jtools.jver.textdriver.IArgHandlerMsg;

import java.io.File;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class RemoteDriverClient {

  /**
   * Printed by main for any unexpected Throwable, in place of a stack trace.
   */
  private static final String INTERNAL_ERROR_MSG = "Internal error. Please submit a bug report including the log-file (if available).";
  /**
   * JNDI environment for every InitialContext this client opens; a constructor sets it before any
   * lookup.
   */
  private Properties connectionProperties = null;

  public RemoteDriverClient() throws JverProcessException {
    configureConnection();
  }

  /**
   * A non-null argument is used as given, with no defaults merged in; only null falls back to the
   * configured connection.
   */
  public RemoteDriverClient(Properties connectionProperties) throws JverProcessException {    
    if (connectionProperties != null) {
      this.connectionProperties = connectionProperties;
    }
    else {
      configureConnection();
    }
  }

  /**
   * Sets the context factory, provider URL, user and credentials from the J2EE settings; a
   * JverProcessException here propagates out of either constructor.
   */
  private void configureConnection() throws JverProcessException {
    String initContextFactory = "com.inqmy.services.jndi.InitialContextFactoryImpl";
    
    // read configuration from properties file
    JverConfig config = new JverConfig();
    config.init();
    JverJ2eeConfig.configure(config);
    
    // get config info about connection to server
    String hostUrl = JverJ2eeConfig.getHostUrl();
    String userName = JverJ2eeConfig.getUserName();
    String password = JverJ2eeConfig.getPassword();
    
    // configure client connection
    connectionProperties = new Properties();
    connectionProperties.put(Context.INITIAL_CONTEXT_FACTORY, initContextFactory);
    connectionProperties.put(Context.PROVIDER_URL, hostUrl);
    connectionProperties.put(Context.SECURITY_PRINCIPAL, userName);
    connectionProperties.put(Context.SECURITY_CREDENTIALS, password);
  }

  private RemoteDriver getRemoteDriver(JverOption option) throws NamingException, java.rmi.RemoteException, javax.ejb.CreateException, RemoteDriverHandledException {
    
    // get a jndi-context
    InitialContext jndiCtx = getInitialContext();

    // get a home interface
    Object ref = jndiCtx.lookup("RemoteDriver");

    // narrow needs the home interface's Class object; the conditional loads it on first use and
    // stores it in the static field, so later calls reuse it.
    RemoteDriverHome driverHome =(RemoteDriverHome) PortableRemoteObject.narrow(ref, remoteDriverHomeClass==null ? remoteDriverHomeClass=loadClass("com.sap.tc.jtools.jver.remotedriver.rmi.RemoteDriverHome") : remoteDriverHomeClass);    

    // The option reaches the bean's ejbCreate, which throws RemoteDriverHandledException when the
    // driver cannot be configured.
    return driverHome.create(option);
  }

  private InitialContext getInitialContext() throws NamingException {
    InitialContext jndiCtx = null;
    
    try {
      jndiCtx = new InitialContext(connectionProperties);
      
    }
    catch (NamingException ne) {
        // The password is printed only as asterisks; the exception is rethrown after the message
        // so the caller still aborts.
        printError(ne.toString()
                   + "\nwhile connecting to J2EE server.\nconnection data OK?\n"
                   + "j2eehost        = '"
                   + connectionProperties.getProperty("java.naming.provider.url")
                   + "'\n"
                   + "j2eeuser        = '"
                   + connectionProperties.getProperty("java.naming.security.principal")
                   + "'\n"
                   + "j2eepassword    = '"
                   + "********"
                   + "'\n");
         throw ne;
    }
  
    return jndiCtx;
  }

  public static void main(String[] args) {
    RemoteDriverClient client = null;
    // Stays -1 when construction or argument handling fails, so System.exit reports -1 for those
    // cases.
    int returnCode = -1;

    try {
      
      client = new RemoteDriverClient();

      // get arguments from commandline and propose them to
      // the handler instance to set inquire the different settings
      IArgHandlerMsg argHandlerMsgs = client.new ArgHandlerLocalMsg();
      ArgumentHandler argHandler = new ArgumentHandler(argHandlerMsgs);
      argHandler.readArguments(args);
      // When the arguments already finished the work, no server connection is opened and the exit
      // code is 0.
      if (argHandler.isAllDone()) {
        // nothing more to do...
        returnCode = 0;
      }
      else {
        // Non-option arguments are the names of the test sets to run.
        returnCode = client.runDriver(argHandler.getNonOptions(), argHandler.getJverOption());
      }
    }
    catch (javax.ejb.CreateException ce) {
      ce.printStackTrace();
    }
    catch (java.rmi.RemoteException re) {
      re.printStackTrace();
    }
    catch (javax.naming.NamingException ne) {
      ne.printStackTrace();
    }    
    catch (java.io.IOException ioe) {
      ioe.printStackTrace();
    }    
    catch (Throwable t) { 
      System.out.print("(jver-error) ");
      System.out.println(INTERNAL_ERROR_MSG);      
    }
    // Always ends the JVM with the computed code, also after a caught exception.
    System.exit(returnCode);
  }
  

  public int runDriver(String[] targets, JverOption option) throws java.rmi.RemoteException,
                                       java.io.IOException,
                                       javax.naming.NamingException,
                                       javax.ejb.CreateException {

    boolean hasWarning = false;
    RemoteDriver remoteDriver = null;
    String results;
    int returnCode;


    try {
      // create bean instance
      remoteDriver = getRemoteDriver(option);
      // In task-file mode the target list comes from the file; a read failure only prints a
      // warning and counts as one.
      if ( option.isJverTask() ) {
        // get the list to run the tests from
        String listFileName = option.getJverTaskFileName();
        if ((targets != null) && (targets.length > 0)) {
          printWarning("Running tests from target file: '" + listFileName
                       + "', additional targets ignored!");
        }
        try {
          targets = getTargetsFromList(listFileName);
        }
        catch (JverProcessException e) {
          printWarning(e.getMessage());
          hasWarning = true;
        }
        catch (java.io.FileNotFoundException e) {
          printWarning("Cannot open target file '" + listFileName + "'!");
          hasWarning = true;
        }
        catch (java.io.IOException e) {
          printWarning("Error while reading target file '" +
                                  listFileName + "' (" + e.getLocalizedMessage() + ").");
          hasWarning = true;
        }
      }
      // have we got anything to do?
      if ((targets == null) || (targets.length == 0)) {
        printWarning("No target given");
        hasWarning = true;
      }
      else {
        // run the targets sequently...
        for (int i = 0; i < targets.length; i++) {
          // runTest returns only the status collected since its last call, printed without an
          // added newline so compact progress marks continue on one line.
          System.out.print(remoteDriver.runTest(targets[i]));
        } 
      }
    }
    catch (RemoteDriverHandledException re){
      // nothing to do...
    }
    catch (Throwable t) {    
      // the failure is shown and counts as a warning; the collected results are still reported below
      printError(t.toString());
      hasWarning = true;
    }
    finally {
      // The result is -1 when no bean was created. Otherwise it starts at 0, or at 1 if flops
      // occurred, and 2 is added for any warning. For example, flops plus warnings give 3,
      // warnings only give 2. Results are fetched even after an exception while running.
      returnCode = (remoteDriver == null) ? -1 : 0;
      if (remoteDriver != null) {
        // Results are printed before the counts are read; both calls reach the same bean.
        results = new String(remoteDriver.getResults());
        printInfo(results);
        if (remoteDriver.getFlopCount() > 0) {
          returnCode = 1;
        }
        if (hasWarning || (remoteDriver.getWarningCount() > 0)) {
          returnCode += 2;
        }
      }
    }
    return returnCode;

  }
  
  /**
   * Parses the task file into a JverTargetVector and returns its target names as an array.
   */
  private String[] getTargetsFromList( String listFileName )
    throws java.io.FileNotFoundException,
           java.io.IOException,
           JverProcessException {
             
    String[] targets = null;
    JverTargetVector targetSetVector = new JverTargetVector();
    targetSetVector.readTaskFile(new File(listFileName));
    targets = targetSetVector.getTargetArray();

    return targets;
  }

  /**
   * Each print helper writes a fixed tag and then the message to standard output.
   */
  public void printWarning(String msg) {
    System.out.print("(jver-warning) ");
    System.out.println(msg);
  }

  public void printError(String msg) {
    System.out.print("(jver-error) ");
    System.out.println(msg);
  }

  public void printInfo(String msg) {
    System.out.print("(jver-info) ");
    System.out.println(msg);
  }

  /**
   * Routes argument-handler messages to the print helpers, formatting each description with one or
   * two argument strings.
   */
  private class ArgHandlerLocalMsg implements IArgHandlerMsg {
    ArgHandlerLocalMsg() {
    }

    public void info(String msg) {
      printInfo(msg);
    }

    public void warn(JverMsgDescription description, String sArg) {
      String warning = description.formatMessage(new Object[]{sArg});
      printWarning(warning);
    }

    public void warn(JverMsgDescription description, String sArg0, String sArg1) {
      String warning = description.formatMessage(new Object[]{sArg0, sArg1});
      printWarning(warning);
    }

  }
  
  // cached class object of the home interface, loaded on first use
  static Class remoteDriverHomeClass;

  /**
   * The checked ClassNotFoundException becomes NoClassDefFoundError, an Error; inside runDriver it
   * is caught by the Throwable handler and counted as a warning.
   */
  static Class loadClass(String className) {
    try {
      return java.lang.Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
