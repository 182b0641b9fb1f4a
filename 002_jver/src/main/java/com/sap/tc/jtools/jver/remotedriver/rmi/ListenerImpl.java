package com.sap.tc.jtools.jver.remotedriver.rmi;

import com.sap.tc.jtools.jver.driver.AJverListener;

/**
 * Implements the <code>JVerListener</code> interface as a class that offers the information
 * of the test-state confined to a <code>StringBuffer</code>. 
 *
 * @see com.sap.tc.jtools.jver.driver.AJverListener
 */
public class ListenerImpl extends AJverListener {
	
  /**
   * Only the non-verbose mode counts ended tests here; the counter stays between 0 and 49.
   */
  private StringBuffer status;
  private boolean verbose;
  private int testCounter;
  
  /**
   * Creates an instance, the verbosity-option specifies if the
   * state is limited to a respective single string ("verbose") (with or without
   * newline character) or if every test-start is reported. 
   * 
   * @param pverbose     true, if every single test is to be reported
   */
  public ListenerImpl(boolean pverbose) {
    verbose = pverbose;
    status = new StringBuffer("");
    testCounter = 0;
  }

  /**
   * Provides a message saying that test has been started
   * if <code>verbose</code> is set.
   * 
   * @param jverMethod     name of the started Test 
   */
  public void announceTestStart(String jverMethod) { 
    status.append(verbose?"Test '" + jverMethod + "' started.\n":""); 
  }

  /**
   * Provides a status saying that test has been skipped,
   * in any case (verbose or non-verbose).
   * 
   * @param jverMethod     name of the skipped Test 
   */
  public void announceTestSkip(String jverMethod) { 
    // A skip is always recorded, as "-" in non-verbose mode, while a start is recorded only when
    // verbose.
    status.append(verbose?"Test '" + jverMethod + "' skipped.\n":"-"); 
  }

  /**
   * Provides the status of the finalized test (true means: ok). 
   * 
   * @param ok     status of finalized test
   */  
  public void announceTestEnd(boolean ok) {
  	if (verbose) {
  	  status.append("Test ");
  	  status.append(ok? "ok\n":"failed\n");
  	}
  	else {
  	  status.append(ok? ".":"X");
      // Non-verbose output breaks the line after every 50 ended tests; skips do not count. For
      // example, 120 ended tests give two lines of 50 symbols and a third of 20.
      if (  (++testCounter)%50 == 0 ) {
        status.append("\n");
        testCounter = 0;
      }
  	}
  }

  /**
   * Returns the current status message and deletes it.
   * Successive calls of this method before the next test ends returns the empty string.
   * 
   * @return     status message created since last call
   */
  public String getStatus() {
    String temp = status.toString();
    // A fresh buffer is used, so the returned text is not changed by later appends, and a second
    // call with nothing new returns "".
    status = new StringBuffer("");
    return temp;
  }
  
}
