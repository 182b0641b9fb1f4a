package com.sap.bcb.test.servlet;

import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IJverRunnerSettings;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.driver.JverListenerConcise;

/**
 * This class implements the JVer IJverListener interface. It inherits from Jvers
 * default Listener implementation JverListenerConcise, but flushes the printer
 * after every event.
 */
public class FlushListenerConcise extends JverListenerConcise {

	  /** Create a new listener with the default printer. */
	  public FlushListenerConcise(){
	    super();
	  }
	  
	  /** Create a listener outputting to a specific printer (that is,
	    * an output medium). The created listener flushes the printer
	    * after the following messages:
	    * <ul>
	    *  <li>IJverListener#announceTestsetStart(IJverRunnerSettings)</li>
	    *  <li>IJverListener#announceTestsetStart(String)</li>
	    *  <li>IJverListener#announceTestsetEnd()</li>
	    *  <li>IJverListener#announceTestTaskStart(int)</li>
	    *  <li>IJverListener#announceTestTaskEnd(IMsgCollector)</li>
	    *  <li>IJverListener#announceTestStart(String)</li>
	    *  <li>IJverListener#announceTestSkip(String)</li>
	    *  <li>IJverListener#announceTestEnd(boolean)</li>
	    *  <li>IJverListener#announceWarning(IJverMsgContents)</li>
	    *  <li>IJverListener#announceFlop(IJverMsgContents)</li>
	    *  <li>IJverListener#announcePerformanceFlop(IJverMsgContents)</li>
	    * </ul>
	    * @param printer the printer that will handle the output of this listener
	    */
	  public FlushListenerConcise(IJverPrinter printer){
	    super(printer);
	  }	  
	  
	  /** Flush the printer as well. */
	  public void announceTestEnd(boolean didTestRun){
		  super.announceTestEnd(didTestRun);
		  printer_.flush();
	  }
	  
	  public void announceTestStart(String testKey){
		  super.announceTestStart(testKey);
		  printer_.flush();
	  }

	  public void announceFlop(IJverMsgContents msg){
		  super.announceFlop(msg);
		  printer_.flush();
	  }

	  public void announcePerformanceFlop(IJverMsgContents msg){
		  super.announcePerformanceFlop(msg);
		  printer_.flush();
	  }
	  
	  public void announceTestsetStart(
	      String testsetAttributeFilter){
		  super.announceTestsetStart(testsetAttributeFilter);
		  printer_.flush();
	  }

	  public void announceTestSkip(String testKey){
		  super.announceTestSkip(testKey);
		  printer_.flush();
	  }

	  public void announceTestTaskStart(int numberOfTestTargets){
		  super.announceTestTaskStart(numberOfTestTargets);
		  printer_.flush();
	  }

	  public void announceWarning(IJverMsgContents msg){
		  super.announceWarning(msg);
		  printer_.flush();
	  }

	  public void announceTestTaskEnd(IMsgCollector msgCollector){
		  super.announceTestTaskEnd(msgCollector);
		  printer_.flush();
	  }

	  public void announceTestsetEnd(){
		  super.announceTestsetEnd();
		  printer_.flush();
	  }

	  public void announceTestsetStart(IJverRunnerSettings settings){
		  super.announceTestsetStart(settings);
		  printer_.flush();
	  }

}
