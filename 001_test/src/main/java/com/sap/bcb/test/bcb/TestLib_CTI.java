package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbChangedItemAttributes;
import com.sap.bcb.BcbChangedPhoneCallAttributes;
import com.sap.bcb.BcbContainer;
import com.sap.bcb.BcbContainerChangeEventSink;
import com.sap.bcb.BcbItem;
import com.sap.bcb.BcbPhoneAddress;
import com.sap.bcb.BcbPhoneCall;
import com.sap.bcb.BcbPhoneLine;
import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbTextElement;
import com.sap.bcb.ccs.CcsPerformanceSimulator;
import com.sap.bcb.ccs.CcsPerformanceSimulatorHome;
import com.sap.bcb.ccs.CcsUserInterface;
import com.sap.bcb.ccs.CcsUserInterfaceHome;
import com.sap.bcb.common.Customizing;
import com.sap.bcb.common.PerformanceMonitor;
import com.sap.bcb.log.TraceWriter;
import com.sap.bcb.srv.SrvPerformanceMonitor;
import com.sap.bcb.srv.SrvPerformanceMonitorHome;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.util.ArrayList;
import java.util.Date;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 * Class TestLib_CTI encapsulates the implementation of the BCB APIs
 * test methods with the scopes of testing the Contact Center (Contact Server
 * Part). The methods can be used to compose test cases for both
 * single and multiple user / call test scenarios.
 *
 * Test setup should derrive from this class and re-define only
 * testSet array pointing to methods that should accutally
 * define the test case.
 */
public class TestLib_CTI extends Test
{

  private BcbPhoneLine bcbPhoneLine;                        // line for the first call!!!
  private BcbPhoneLine[] bcbPhoneLines;                     // multiple lines obj array

  private BcbPhoneCall bcbPhoneCall;                        // general purpose phone call
  private BcbPhoneCall bcbConsPhoneCall;                    // for consults
  private boolean iadChanged = false;

  private TraceWriter log;                                                      // tracing and logging facility

  private Object statusChangeWait;                          // object for wait event
  private Object remoteNumbersChangeWait;                   // object for wait event
  private Object subEnded;                                  // object for wait event 
  private Object iadChangeWait;                             // object for wait event

  private BcbTextElement subEndedReason;                    // BcbContainerEventSink.subscriptionEnded parameter

  /**
   * These flags are static, so their settings are shared by every instance in the JVM and persist
   * across test classes.
   */
  private static boolean stepOver = false;                                      // User input used on substeps magic
  private static boolean outputOn = true;                                       // User input used to switch on test args printouts

  private long numOfCalls = 0;                              // Number of calls used for multiple calls testing  
  public int numOfAcceptedCalls = 0;                        // each itemNew event this counter gets incremented
  public int numOfConnectedCalls = 0;                        // each connected event this counter gets incremented
  public int numOfEndedCalls = 0;                           // each itemDeleted event this counter gets incremented
  public TstMultipleContainerEventSink tstEventSink = new TstMultipleContainerEventSink();

  public PerformanceMonitor perfMonLocal;                   // BCB PerformanceMonitor object

  /**
   * Creates Test Attributes object as default for JVer.
   * Should be re-defined in a derrived class to create
   * and attach file based defined test parameters.
   *
   * @return Initialized TestAttributesFix object.
   */
  public static TestAttributesFix createTestAttributes()
  {
    // The steps pass state between methods through fields (lines, calls, counters), so the same
    // instance and fixture must serve all methods; both per-method options are therefore off.
    // The default test set is testBadCall alone.
    TestAttributes a = new TestAttributes();
    a.setFixtureForMethod(false);
    a.setInstantiationForMethod(false);
    a.setTestSet(new String[] { "testBadCall" });
    a.defineParameters(new String[] {
        "AgentAUserId=AgentA",              // The agent who creates and dials
        "AgentALanguage=EN",
        "lineNumber=+1555010100",
        "SupervisorUserId=Supervisor",      // The supervisor who makes listen, conference, coach etc.
        "SupervisorLanguage=EN",
        "superNumber=+1555010110",
        "dialNumber=+1555010101",           // The number we dial on the call
        "dialNumberError=+1555010111",      // For validation of dial error handling
        "destNumber=+1555010105",           // The new number, where we want to make consult or forward call!
        "lineNumberStart=+1555010",
        "lineNumberOffset=1000",
        "numberOfLines=10",
        "numberOfCalls=5",
        "attachedData=ExampleAttachedData",
        "scriptName=INBOUND2",
        "updatePeriod=10000",                // Used with multiple calls testing. Period of test methods checking - notifying waits
        "waitTime=5000"                      // The number of miliseconds to wait for a response
    });
    return a;
  }

  /**
   * Subscribes to agent line changes.
   *
   * Parameters AgentALanguage, AgentAUserId and lineNumber are required
   */
  public void testSubscribe()
  {
    boolean isTestOK = true;
    String errorText = new String("Subscribed succesfully");
    // stepOver is static, so toggling it in one instance skips steps in all of them. A skipped
    // step reports success with its default text. Every step below follows this pattern.
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "subscribe to phone line");
      TstContainerEventSink eventSink = new TstContainerEventSink();
      BcbSession session = new BcbSession(getParameter("AgentAUserId"), getParameter("AgentALanguage"));
      // Each call creates a new session and sink. bcbPhoneLine is the line that make, consult and
      // unsubscribe use.
      bcbPhoneLine = new BcbPhoneLine(session, new BcbPhoneAddress(getParameter("lineNumber")));
      bcbPhoneLine.registerEventSink(eventSink);
      // These lines only print. They are reached only when the preceding API call returned without
      // throwing.
      testOutput("sent", "IciContainer_subscribe_Request");
      testOutput("received", "IciContainer_subscribe_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Unsubscribes from agent line changes.
   */
  public void testUnsubscribe()
  {
    boolean isTestOK = true;
    String errorText = new String("Unsubscribed succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "unsubscribe to phone line");
      bcbPhoneLine.unregisterEventSink();
      testOutput("sent", "IciContainer_unsubscribe_Request");
      testOutput("received", "IciContainer_unsubscribe_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Creates outgoing call.
   *
   * Parameters lineNumber and dialNumber are required
   */
  public void testMake()
  {
    boolean isTestOK = true;
    String errorText = new String("Make call succesful");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "initiate outgoing phone call");
      bcbPhoneCall = bcbPhoneLine.createPhoneCall();
      testOutput("sent", "IciItem_create_Request");
      testOutput("received", "IciItem_create_Response");
      bcbPhoneCall.dial(getParameter("dialNumber"));
      testOutput("sent", "IciPhoneCall_dial_Request");
      testOutput("received", "IciPhoneCall_dial_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Creates outgoing call and dials an invalid number, expecting
   * an "invalid number" error.
   *
   * Parameters lineNumber and dialNumberError are used
   */
  public void testMakeError()
  {
    boolean isTestOK = true;
    String errorText = new String("Correct exception for dial received");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "initiate outgoing phone call");
      bcbPhoneCall = bcbPhoneLine.createPhoneCall();
      testOutput("sent", "IciItem_create_Request");
      testOutput("received", "IciItem_create_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    // The dial is tried only if creating the call worked, so a create failure keeps its own
    // message.
    if (true == isTestOK)
    {
      try
      {
        testOutput("sent", "IciPhoneCall_dial_Request");
        bcbPhoneCall.dial(getParameter("dialNumberError"));
        errorText = "No exception received!";
        isTestOK = false;
        testOutput("failed", errorText);
      }
      catch (Exception x)
      {
        // The step succeeds only if dial threw and its message contains "Number is invalid". A
        // dial that returns normally, or any other exception, fails the step.
        if (-1 == x.getMessage().indexOf("Number is invalid"))
        {
          errorText = x.getMessage();
          isTestOK = false;
          testOutput("failed", errorText);
        }
        else
        {
          testOutput("warning", "dialed number is invalid");
        }
      }
    }
    verify(isTestOK, errorText);
  }

  /**
   * Tears a call down.
   */
  public void testDrop()
  {
    boolean isTestOK = true;
    String errorText = new String("Call dropped succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "drop call");
      bcbPhoneCall.drop();
      testOutput("sent", "IciPhoneCall_drop_Request");
      testOutput("received", "IciPhoneCall_drop_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Accepts a call.
   */
  public void testAccept()
  {
    boolean isTestOK = true;
    String errorText = new String("Call accepted succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "accept call");
      bcbPhoneCall.accept();
      testOutput("sent", "IciItem_accept_Request");
      testOutput("received", "IciItem_accept_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Forwards a call (Deflect mode).
   *
   * Parameter destNumber is used
   */
  public void testDeflect()
  {
    boolean isTestOK = true;
    String errorText = new String("Call forwarded (deflected) succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "forward (deflect) call");
      bcbPhoneCall.forward("1", getParameter("destNumber"));
      testOutput("sent", "IciItem_forward_Request");
      testOutput("received", "IciItem_forward_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Forwards a call (Blind Transfer mode).
   *
   * Parameter destNumber is used
   */
  public void testBlindTransfer()
  {
    boolean isTestOK = true;
    String errorText = new String("Call forwarded (blind transfer) succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "forward (blind transfer) call");
      bcbPhoneCall.forward("1", getParameter("destNumber"));
      testOutput("sent", "IciItem_forward_Request");
      testOutput("received", "IciItem_forward_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Puts a call on hold.
   */
  public void testHold()
  {
    boolean isTestOK = true;
    String errorText = new String("Call held succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "hold call");
      bcbPhoneCall.hold();
      testOutput("sent", "IciPhoneCall_hold_Request");
      testOutput("received", "IciPhoneCall_hold_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Retrieves held call.
   */
  public void testUnhold()
  {
    boolean isTestOK = true;
    String errorText = new String("Call retrieved (unhold) succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "unhold call");
      bcbPhoneCall.unhold();
      testOutput("sent", "IciPhoneCall_unhold_Request");
      testOutput("received", "IciPhoneCall_unhold_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Drops a party of conference call.
   */
  public void testDropParty()
  {
    boolean isTestOK = true;
    String errorText = new String("Drop party was succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "drop party of conference call");
      bcbPhoneCall.dropParty(new BcbPhoneAddress(getParameter("destNumber")));
      testOutput("sent", "IciPhoneCall_dropParty_Request");
      testOutput("received", "IciPhoneCall_dropParty_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Alternates calls.
   */
  public void testAlternate()
  {
    boolean isTestOK = true;
    String errorText = new String("Alternate calls succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "alternate call");
      // Whichever call is currently connected issues alternate, with the other call as argument.
      // Both bcbPhoneCall and bcbConsPhoneCall must be set, the latter by testConsult.
      if (BcbPhoneCall.IS_CONNECTED.compareTo(bcbPhoneCall.getCurrentStatus().getId()) == 0)
      {
        bcbPhoneCall.alternate(bcbConsPhoneCall);
      }
      else
      {
        bcbConsPhoneCall.alternate(bcbPhoneCall);
      }
      testOutput("sent", "IciPhoneCall_alternate_Request");
      testOutput("received", "IciPhoneCall_alternate_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Reconnects calls.
   */
  public void testReconnect()
  {
    boolean isTestOK = true;
    String errorText = new String("Reconnected calls succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "reconnect call");
      bcbConsPhoneCall.reconnect(bcbPhoneCall);
      testOutput("sent", "IciPhoneCall_reconnect_Request");
      testOutput("received", "IciPhoneCall_reconnect_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Conferences calls.
   *
   * A consult call to a new target number must have already been
   * created using testConsult.
   */
  public void testConference()
  {
    boolean isTestOK = true;
    String errorText = new String("Created conference call succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      bcbConsPhoneCall.conference(bcbPhoneCall);
      testOutput("sent", "IciPhoneCall_conference_Request");
      testOutput("received", "IciPhoneCall_conference_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Transfers a call.
   *
   * A consult call to a new target number must have already been
   * created using testConsult.
   */
  public void testTransfer()
  {
    boolean isTestOK = true;
    String errorText = new String("Transfered call succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "transfer call");
      bcbConsPhoneCall.transfer(bcbPhoneCall);
      testOutput("sent", "IciPhoneCall_transfer_Request");
      testOutput("received", "IciPhoneCall_transfer_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Creates Consult call.
   */
  public void testConsult()
  {
    boolean isTestOK = true;
    String errorText = new String("Consult call created succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "create consult call");
      // The consult call is created on the agent line and kept in bcbConsPhoneCall. Reconnect,
      // conference, transfer, alternate and the consult waits all use it.
      bcbConsPhoneCall = bcbPhoneLine.createPhoneCall();
      testOutput("sent", "IciItem_create_Request");
      testOutput("received", "IciItem_create_Response");
      testOutput("step", "consult call");
      bcbPhoneCall.consult(bcbConsPhoneCall, new BcbPhoneAddress(getParameter("destNumber")), 2);
      testOutput("sent", "IciPhoneCall_consult_Request");
      testOutput("received", "IciPhoneCall_consult_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Supervisor listens a phone call.
   */
  public void testListen()
  {
    boolean isTestOK = true;
    String errorText = new String("Call listen processed succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    BcbPhoneCall agentCall;
    // The supervisor line below uses the same sink class, whose itemNew writes the outer
    // bcbPhoneCall. The agent's call is kept here and written back after the try, on success and
    // on failure alike.
    BcbPhoneCall currentCall = bcbPhoneCall;        // Save the agent's phone call for later use.
    BcbPhoneLine bcbSuperPhoneLine = null;
    try
    {
      testOutput("step", "subscribe to supervisor phone line");
      TstContainerEventSink eventSink = new TstContainerEventSink();
      BcbSession session = new BcbSession(getParameter("SupervisorUserId"), getParameter("SupervisorLanguage"));
      bcbSuperPhoneLine = new BcbPhoneLine(session, new BcbPhoneAddress(getParameter("superNumber")));
      bcbSuperPhoneLine.registerEventSink(eventSink);
      testOutput("sent", "IciContainer_subscribe_Request");
      testOutput("received", "IciContainer_subscribe_Response");

      testOutput("step", "supervisor gets calls of agent's phone line");
      BcbPhoneLine bcbAgentPhoneLine = new BcbPhoneLine(session, new BcbPhoneAddress(getParameter("lineNumber")));
      // The calls are read with the supervisor's session through a line object that has no event
      // sink. The first item returned is the one listened to.
      ArrayList agentCalls = bcbAgentPhoneLine.getItems();
      testOutput("sent", "IciPhoneLine_getCalls_Request");
      testOutput("received", "IciPhoneLine_getCalls_Response");
      // A null or empty list fails the step.
      if ((null == agentCalls) || (agentCalls.size() < 1))
      {
        throw new Exception("Supervisor was not able to see at least one call at agent's line");
      }
      agentCall = (BcbPhoneCall) agentCalls.get(0);

      testOutput("step", "supervisor listens to the first phone call of agent");
      agentCall.listen(bcbSuperPhoneLine);
      testOutput("sent", "IciPhoneCall_listen_Request");
      testOutput("received", "IciPhoneCall_listen_Response");

      testOutput("step", "supervisor waits for alerting listened phone call");
      // After this wait, bcbPhoneCall holds the item announced on the supervisor line, not the
      // agent's call. The accept and listenEnd below therefore act on the supervisor's side.
      this.testWaitForAlerting();
      testOutput("step", "supervisor accepts listened phone call");
      bcbPhoneCall.accept();
      testOutput("sent", "IciItem_accept_Request");
      testOutput("received", "IciItem_accept_Response");

      // This is a timed pause of up to 5 seconds while the listen is active, before it is ended.
      synchronized (this)
      {
        try
        {
          this.wait(5000);
        }
        catch (Exception e)
        {
        }
      }
      testOutput("step", "supervisor ends listen process");
      bcbPhoneCall.listenEnd();
      testOutput("sent", "IciPhoneCall_listenEnd_Request");
      testOutput("received", "IciPhoneCall_listenEnd_Response");

      testOutput("step", "unsubscribe supervisor phone line");
      // If an earlier step in the try failed, the catch below unsubscribes the supervisor line.
      bcbSuperPhoneLine.unregisterEventSink();
      testOutput("sent", "IciContainer_unsubscribe_Request");
      testOutput("received", "IciContainer_unsubscribe_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
      try
      {
        if (null != bcbSuperPhoneLine) bcbSuperPhoneLine.unregisterEventSink();
      }
      catch (Exception e)
      {
      }
    }
    // This restore sits outside the try, so a failure during listen still leaves later steps
    // working on the agent's call.
    bcbPhoneCall = currentCall;         // We must restore agent's phone call
    verify(isTestOK, errorText);
  }    

  /**
   * Easiest way to process a call. This method accepts and Drops call, when the
   * associated agent's line event is called with status equal to alerting.
   * Required is that the agent has been already subscribed to the used line and has logged on.
   */
  public void testNewAcceptDrop()    
  {
    boolean isTestOK = true;
    String errorText = new String("Call processed succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testWaitForAlerting();
      bcbPhoneCall.accept();
      testWaitForConnected();
      bcbPhoneCall.drop();
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      // Failures here are only passed to verify, not printed. Each inner wait step reports its own
      // result.
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Waits until all expected calls on the subscribed lines have ended. Accepting and
   * dropping the calls is done by TstMultipleContainerEventSink. Parameter
   * numberOfLines must be set equal to the subscribed lines number.
   */
  public void testMultipleNewAcceptDrop()
  {
    boolean isTestOK = true;
    String errorText = new String("All expected events received");
    long updatePeriod;         // Refresh period in mili
    long numCalls;             // Calls expected to be processed (received) for one active line
    long numLines;             // Number of all active lines
    long numTotal;             // Total calls for all lines   

    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }

    // These values are parsed before the try. A non-numeric updatePeriod or numberOfLines
    // therefore leaves the method with NumberFormatException and without verify.
    Long dummy = new Long(getParameter("updatePeriod"));
    updatePeriod = dummy.longValue();
    numCalls = this.getNumOfCalls();
    dummy = new Long(getParameter("numberOfLines"));
    numLines = dummy.longValue();
    // numTotal assumes every line gets numCalls calls. Example: numberOfLines=10 and
    // numberOfCalls=5 give 50 expected ended calls. numberOfLines must match the lines subscribed
    // by testMultipleSubscribe.
    numTotal = numLines * numCalls;
    if (updatePeriod < 1000)
    {       // We must not allow for to small update period.
      updatePeriod = 1000;
    }

    try
    {
      // There is no deadline here. The loop runs until the sink has counted numTotal itemDeleted
      // events across all lines. Each round waits updatePeriod on this instance and logs the
      // counters, so it works as a timed poll.
      while (this.numOfEndedCalls < numTotal)
      {
        synchronized(this)
        {
          this.wait(updatePeriod);
          log.writeText(log.SEVER_DEBUG, "testMultipleNewAcceptDrop",
              "Number of events received so far (alerting/connected/ended): "
              + String.valueOf(this.numOfAcceptedCalls) + "/"
              + String.valueOf(this.numOfConnectedCalls) + "/"
              + String.valueOf(this.numOfEndedCalls));
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    if (isTestOK) errorText = "All expected " + numTotal + " call events (status = ended) received";
    verify(isTestOK, errorText);
  }


  /**
   * Subscribes to mutliple line changes.
   *
   * Line numbers must be explicitly ordered. The first number is formed as
   * lineNumberStart + lineNumberOffset; the offset is incremented for each
   * further line, numberOfLines times.
   *
   * Parameter numberOfLines is used.
   */
  public void testMultipleSubscribe()
  {
    boolean isTestOK = true;
    String errorText = new String("Multiple subscribe succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    String strNumLines = getParameter("numberOfLines");
    String strLineStart = getParameter("lineNumberStart");
    String strLineOffset = getParameter("lineNumberOffset");
    Integer numLines = new Integer(strNumLines);
    Integer lineOffset = new Integer(strLineOffset);
    int offset = lineOffset.intValue();
    // The array is sized before the try. If a registration throws, the remaining entries stay
    // null.
    bcbPhoneLines = new BcbPhoneLine[numLines.intValue()];
    String strLine;

    try
    {
      testOutput("step", "subscribe to " + strNumLines + " phone lines");
      // One sink instance serves all lines under the supervisor's session. Its counters are the
      // outer fields, so they add up across lines.
      TstMultipleContainerEventSink eventSink = new TstMultipleContainerEventSink();
      BcbSession session = new BcbSession(getParameter("SupervisorUserId"), getParameter("SupervisorLanguage"));
      for (int i = 0; i < numLines.intValue(); i++)
      {
        strLineOffset = Integer.toString(offset); 
        // Line numbers are built by string concatenation, not addition. Example: lineNumberStart
        // "S", lineNumberOffset 1000 and numberOfLines 3 give S1000, S1001 and S1002.
        strLine = strLineStart + strLineOffset;
        bcbPhoneLines[i] = new BcbPhoneLine(session, new BcbPhoneAddress(strLine));
        bcbPhoneLines[i].registerEventSink(eventSink);
        offset++;
      }
      testOutput("sent", "(" + strNumLines + ") IciContainer_subscribe_Request");
      testOutput("received", "(" + strNumLines + ") IciContainer_subscribe_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    if (isTestOK) errorText="Multiple (" + strNumLines + ") subscribes made succesfully";
    verify(isTestOK, errorText);
  }

  /**
   * Unsubscribes from multiple line changes.
   *
   * Uses the lines array bcbPhoneLines created with previous call
   * to testMultipleSubscribe.
   */
  public void testMultipleUnsubscribe()
  {
    boolean isTestOK = true;
    String errorText = new String("Multiple unsubscribe succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    // This requires testMultipleSubscribe to have run. The array is set to null once all lines are
    // unregistered, so each unsubscribe needs a fresh subscribe.
    int numLines = bcbPhoneLines.length;
    String strNumLines = new Integer(numLines).toString();

    try
    {
      testOutput("step", "unsubscribe to  " + strNumLines + " phone lines");
      for (int i = 0; i < numLines; i++)
      {
        bcbPhoneLines[i].unregisterEventSink();
      }
      bcbPhoneLines = null;
      testOutput("sent", "(" + strNumLines + ") IciContainer_unsubscribe_Request");
      testOutput("received", "(" + strNumLines + ") IciContainer_unsubscribe_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    if (isTestOK) errorText="Multiple (" + strNumLines + ") unsubscribes made succesfully";
    verify(isTestOK, errorText);
  }
  
  // Simple waits ----------------------------------------------------------------------------

  /**
   * Waits for incoming call alerting status.
   */
  public void testWaitForAlerting()
  {
    waitForCall("3");
  }

  /**
   * Waits for hold.
   */
  public void testWaitForHold()
  {
    waitForCall(BcbPhoneCall.IS_HOLD);
  }

  /**
   * Waits for connected while subscribed to changes
   * of a line.
   */
  public void testWaitForConnected()
  {
    waitForCall(BcbPhoneCall.IS_CONNECTED);
  }

  /**
   * Waits for notifying a call of end / drop.
   */
  public void testWaitForEnded()
  {
    waitForCall("4");
  }

  /**
   * Waits for created conference.
   */
  public void testWaitForConferenced()
  {
    waitForCall(BcbPhoneCall.IS_CONFERENCE_OWNER);
  }

  /**
   * Waits for connected status of a consult call.
   */
  public void testWaitForConsConnected()
  {
    waitForConsCall(BcbPhoneCall.IS_CONNECTED);
  }

  /**
   * Waits for end of a consult call.
   */
  public void testWaitForConsEnded()
  {
    waitForConsCall("4");
  }

  /**
   * Waits for hold of a consult call.
   */
  public void testWaitForConsHold()
  {
    waitForConsCall(BcbPhoneCall.IS_HOLD);
  }

  /**
   * Implements a pure wait for a certain call status.
   *
   * @param status - String code determining the status that should be waited for.
   * May be one of the predefined BcbPhoneCall status definintions, but not restricted to these.
   */
  private void waitForCall(String status)
  {
    boolean isTestOK = true;
    String errorText = new String("Waited succesfully for call status change to : " + status);
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Date date = new Date();
      // waitTime is parsed on every wait. A non-numeric value throws inside the try and fails the
      // step.
      long waitTime = Long.parseLong(getParameter("waitTime"));
      long interruptTime = date.getTime() + waitTime;
      testOutput("step", "wait " + waitTime + "ms for status " + status);
      // A null call counts as "status not yet reached", so a call that arrives through itemNew
      // during the wait is still picked up. The status is re-read after every wake-up. A change
      // that happened before the wait began satisfies the first check, and a spurious wake-up only
      // costs another round.
      while (((null == bcbPhoneCall) || (0 != bcbPhoneCall.getCurrentStatus().getId().compareTo(status)))
             && (date.getTime() < interruptTime))
      {
        // Each round waits at most waitTime, and a notify from the event sink ends it early. The
        // deadline is fixed once, before the loop.
        synchronized(statusChangeWait)
        {
          try
          {
            statusChangeWait.wait(waitTime);
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "waitForCall", "Event could not be propagted to callEvent! Reason: "
                          + e.getMessage());
          }
        }
        date = new Date();
      }
      if ((null == bcbPhoneCall) || (0 != bcbPhoneCall.getCurrentStatus().getId().compareTo(status)))
      {
        isTestOK = false;
        errorText = "Call status wait time out. Status " + status + " not received in last " + waitTime + "ms";
        testOutput("failed", errorText);
        log.writeText(log.SEVER_WARNING, "waitForCall", errorText);
        if (null != bcbPhoneCall)
        {
          log.writeText(log.SEVER_WARNING, "waitForCall", "Call handle / status: " + bcbPhoneCall.getId() + " / "
              + bcbPhoneCall.getCurrentStatus().getId());
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Implements a pure wait for a certain consult call status.
   *  
   * Parameter waitTime is used
   *  
   * @param status - String code determining the status that should be waited for.
   * May be one of the predefined BcbPhoneCall status definintions, but not restricted to these.
   * 
   * @see #waitForCall(String)
   */
  private void waitForConsCall(String status)
  {
    boolean isTestOK = true;
    String errorText = new String("Waited succesfully for consult call status change to : " + status);
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Date date = new Date();
      long waitTime = Long.parseLong(getParameter("waitTime"));
      long interruptTime = date.getTime() + waitTime;
      testOutput("step", "wait " + waitTime + "ms for status " + status);
      while (((null == bcbConsPhoneCall) || (0 != bcbConsPhoneCall.getCurrentStatus().getId().compareTo(status)))
             && (date.getTime() < interruptTime))
      {
        // This is the same monitor that waitForCall uses, so every status notify from the sink can
        // wake either kind of wait.
        synchronized(statusChangeWait)
        {
          try
          {
            statusChangeWait.wait(waitTime);
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "waitForCall", "Event could not be propagted to callEvent! Reason: "
                          + e.getMessage());
          }
        }
        date = new Date();
      }
      if ((null == bcbConsPhoneCall) || (0 != bcbConsPhoneCall.getCurrentStatus().getId().compareTo(status)))
      {
        isTestOK = false;
        errorText = "Consult call status wait time out. Status " + status + " not received in last " + waitTime + "ms";
        testOutput("failed", errorText);
        log.writeText(log.SEVER_WARNING, "waitForConsCall", errorText);
        if (null != bcbConsPhoneCall)
        {
          log.writeText(log.SEVER_WARNING, "waitForConsCall", "Consult call handle / status: " + bcbConsPhoneCall.getId() + " / "
              + bcbConsPhoneCall.getCurrentStatus().getId());
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Waits for a call drop party event that is related to the destination number.
   * A remoteNumbersChanged event triggers this method's notify.
   *
   * Parameter destNumber and waitTime are used
   */
  public void testWaitForCallDropPartyChange()
  {
    boolean isTestOK = true;
    boolean dropped = false;
    String errorText = new String("Waited succesfully for drop party change");
    String strParties = "(none)";

    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Date date = new Date();
      long waitTime = Long.parseLong(getParameter("waitTime"));
      long interruptTime = date.getTime() + waitTime;
      testOutput("step", "wait " + waitTime + "ms for drop party " + getParameter("destNumber"));
      // dropped starts false, so at least one wait round runs even when the party is already gone.
      // The check runs only after a remoteNumbersChanged notify or after waitTime has passed.
      while (((null == bcbPhoneCall) || (! dropped)) && (date.getTime() < interruptTime))
      {
        synchronized (remoteNumbersChangeWait)
        {
          try
          {
            remoteNumbersChangeWait.wait(waitTime);
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "waitForCall", "Event could not be propagted to callEvent! Reason: "
                          + e.getMessage());
          }
        }
        date = new Date();
        // The list is rebuilt on each round, so the failure text shows only the remote numbers
        // from the last check.
        strParties = "";

        // Now perform a local check on the remote numbers change
        if (null != bcbPhoneCall)
        {
          // Current number of remote calls
          BcbPhoneAddress[] parties = bcbPhoneCall.getRemoteNumbers();
          // A party counts as dropped when destNumber no longer appears among the remote numbers,
          // compared as exact strings through toString. An empty list counts as dropped.
          dropped = true;
          for (int i = 0; i < parties.length; i++)
          {
            strParties = strParties + parties[i].toString() + " ";
            if (0 == parties[i].toString().compareTo(getParameter("destNumber")))
            {
              dropped = false;
            }
          }
        }
      }
      if ((null == bcbPhoneCall) || (! dropped))
      {
        isTestOK = false;
        errorText = "Drop party wait time out. Appropiate drop party change not received in last "
                 + waitTime + "ms. Current remote numbers: " + strParties;
        testOutput("failed", errorText);
        log.writeText(log.SEVER_WARNING, "testWaitForCallDropPartyChange", errorText);
        if (null != bcbConsPhoneCall)
        {
          log.writeText(log.SEVER_WARNING, "testWaitForCallDropPartyChange", "No drop party change. Current remote numbers: "
              + strParties);
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Waits for subscription ended with shutdown reason.
   */
  public void testWaitForSubscriptionEndedShutDown()
  {
    waitForSubEnded("1");
  }

  /**
   * Waits for subscription ended with a given reason.
   *
   * @param reason  - String code determining the reason that should be waited for.
   */
  private void waitForSubEnded(String reason)
  {
    boolean isTestOK = true;
    String errorText = new String("Waited succesfully for subscription ended with reason : " + reason);
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Date date = new Date();
      long waitTime = Long.parseLong(getParameter("waitTime"));
      long interruptTime = date.getTime() + waitTime;
      testOutput("step", "wait " + waitTime + "ms for subscription ended with reason " + reason);
      // subEndedReason keeps the last reason received and is never cleared here. A matching reason
      // from an earlier subscription end therefore satisfies this wait at once. prepare must have
      // run, because it sets the initial value.
      while ((! subEndedReason.getId().equals(reason)) && (date.getTime() < interruptTime))
      {
        synchronized (subEnded)
        {
          try
          {
            subEnded.wait(waitTime);
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "waitForSubEnded", "Event could not be propagted to subEnded! Reason: "
                          + e.getMessage());
          }
        }
        date = new Date();
      }
      if (! subEndedReason.getId().equals(reason))
      {
        isTestOK = false;
        errorText = "Subscription ended wait time out. Reason " + reason + " not received in last " + waitTime + "ms";
        testOutput("failed", errorText);
        log.writeText(log.SEVER_WARNING, "waitForSubEnded", errorText);
        if (null != bcbPhoneCall)
        {
          log.writeText(log.SEVER_WARNING, "waitForSubEnded", "Call handle / status: " + bcbPhoneCall.getId() + " / "
              + bcbPhoneCall.getCurrentStatus().getId());
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Waits for IAD change of a call.
   *
   * Parameter waitTime is used
   */
  public void testWaitForIadChanged()
  {
    boolean isTestOK = true;
    String errorText = new String("Waited succesfully for item attached data change");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Date date = new Date();
      long waitTime = Long.parseLong(getParameter("waitTime"));
      long interruptTime = date.getTime() + waitTime;
      testOutput("step", "wait " + waitTime + "ms for IAD change");
      // This wait uses a flag rather than re-reading the call, so an IAD event received before the
      // wait began still counts.
      while ((! iadChanged) && (date.getTime() < interruptTime))
      {
        synchronized (iadChangeWait)
        {
          try
          {
            iadChangeWait.wait(waitTime);
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "waitForIadChanged", "Event could not be propagted to callEvent! Reason: "
                          + e.getMessage());
          }
        }
        date = new Date();
      }
      if (! iadChanged)
      {
        isTestOK = false;
        errorText = "Call IAD change wait time out. IAD change event not received in last " + waitTime + "ms";
        testOutput("failed", errorText);
        log.writeText(log.SEVER_WARNING, "waitForIadChanged", errorText);
        if (null != bcbPhoneCall)
        {
          log.writeText(log.SEVER_WARNING, "waitForIadChanged", "Call handle:" + bcbPhoneCall.getId());
        }
      }
      else
      {
        testOutput("arbitrary", "successfully waited for IAD change");
        // The flag is cleared only after a successful wait, so the next wait needs a fresh event.
        // After a timeout the flag is already false.
        iadChanged = false;
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Starts a test script on the contact server
   *
   * Parameter scriptName is used
   */
  public void testCcsStartScript()
  {
    boolean isTestOK = true;
    String errorText = new String("Script started");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Context ctx = Customizing.getInitialContext();
      Object ref = ctx.lookup("CcsUserInterfaceBean");
      // The JNDI lookup may return a remote stub, which must be narrowed to the home interface
      // rather than plainly cast under RMI-IIOP.
      CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.
                                        narrow(ref, ccsUserInterfaceHomeClass == null
                                                  ? (ccsUserInterfaceHomeClass = loadClass("com.sap.bcb.ccs.CcsUserInterfaceHome"))
                                                  : ccsUserInterfaceHomeClass 
                                                 );
      CcsUserInterface ccsUi = home.create();
      ccsUi.startScript(this.getParameter("scriptName"));
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Generates call in parallel via CCS method.
   *
   * Parameter numberOfCalls is used
   */
  public void testCcsParIncomingCall()
  {
    boolean isTestOK = true;
    String errorText = new String("Ccs triggered to send calls in parallel");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Context ctx = Customizing.getInitialContext();
      Object ref = ctx.lookup("CcsPerformanceSimulatorBean");
      CcsPerformanceSimulatorHome home = (CcsPerformanceSimulatorHome) PortableRemoteObject.
                                     narrow(ref, ccsPerformanceSimulatorHomeClass == null
                                               ? (ccsPerformanceSimulatorHomeClass = loadClass("com.sap.bcb.ccs.CcsPerformanceSimulatorHome"))
                                               : ccsPerformanceSimulatorHomeClass 
                                             );
      CcsPerformanceSimulator ccsSim = home.create();
      // The cast to int keeps only the low 32 bits of the count.
      ccsSim.generatePhoneCalls((int) this.getNumOfCalls());
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Triggers a subscription ended from the contact server with Garbage Collection reason.
   *
   */
  public void testCcsSubEndedTimeOut()
  {
    testCcsSubEnded(new BcbTextElement("3", "Garbage collection!"));
    synchronized(this)    // Give the resubscription some time to finish.
    {
      try
      {
        // This is a timed pause of waitTime ms after the trigger, giving the resubscription time
        // before the next step. An interruption only shortens it and is logged.
        this.wait(Long.parseLong(getParameter("waitTime")));
      }
      catch (Exception e)
      {
        log.writeText(log.SEVER_ERROR, "testCcsSubEndedTimeOut", "Sleep time for resubscription aborted! Reason: "
                                + e.getMessage());
      }
    }
  }

  /**
   * Triggers a subscription ended from the contact server with contact center shutdown reason.
   *
   */
  public void testCcsSubEndedShutdown()
  {
    testCcsSubEnded(new BcbTextElement("1", "Contact center is stopped!"));
  }

  /**
   * Triggers a subscription ended from the contact server. This results in processing
   * the IciEvent_subscriptionEnded_Request SOAP message
   *
   * Parameter lineNumber is used
   *
   * @param reason - subscription end reason passed to the contact server.
   */
  private void testCcsSubEnded(BcbTextElement reason)
  {
    boolean isTestOK = true;
    String errorText = new String("Triggered subscription ended suessfully with reason : " + reason);
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Context ctx = Customizing.getInitialContext();
      Object ref = ctx.lookup("CcsUserInterfaceBean");
      CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.
                                        narrow(ref, ccsUserInterfaceHomeClass == null
                                                  ? (ccsUserInterfaceHomeClass = loadClass("com.sap.bcb.ccs.CcsUserInterfaceHome"))
                                                  : ccsUserInterfaceHomeClass 
                                                 );
      CcsUserInterface ccsUi = home.create();
      // Only the reason id is sent. The description in the BcbTextElement stays local.
      ccsUi.cancelSubscription(this.getParameter("lineNumber"), "1", reason.getId());
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Switches PerformanceMonitor on. Should be called at
   * the beginning of each test with subsequent testPerfMonOffAndLog command at its end.
   */
  public void testPerfMonOn()
  {
    boolean isTestOK = true;
    String errorText = new String("Performance monitor was switched on.");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Context ctx = Customizing.getInitialContext();
      Object ref = ctx.lookup("SrvPerformanceMonitorBean");
      SrvPerformanceMonitorHome home = (SrvPerformanceMonitorHome) PortableRemoteObject.
                                        narrow(ref, srvPerformanceMonitorHomeClass == null
                                                  ? (srvPerformanceMonitorHomeClass = loadClass("com.sap.bcb.srv.SrvPerformanceMonitorHome"))
                                                  : srvPerformanceMonitorHomeClass 
                                                 );
      SrvPerformanceMonitor perfMonServer = home.create();
      perfMonServer.initialize();
      // The server part is switched on first. If it reports false, the local part is left
      // untouched and the step fails.
      boolean res = perfMonServer.switchOn(true);
      if (! res)
      {
        throw new Exception ("BCB performance monitor (server part) switch on failed!");
      }

      // This initializes the local PerformanceMonitor in the test's own JVM, separate from the
      // server bean above.
      PerformanceMonitor.initialize();        // The client is on the test side! - not on the contact server side...
      res = PerformanceMonitor.switchOn(false);
      if (! res)
      {
        throw new Exception ("BCB performance monitor (local part) switch on failed!");
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Switches PerformanceMonitor off.
   */
  public void testPerfMonOffAndLog()
  {
    boolean isTestOK = true;
    String errorText = new String("Performance monitor was switched off.");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      Context ctx = Customizing.getInitialContext();
      Object ref = ctx.lookup("SrvPerformanceMonitorBean");
      SrvPerformanceMonitorHome home = (SrvPerformanceMonitorHome) PortableRemoteObject.
                                        narrow(ref, srvPerformanceMonitorHomeClass == null
                                                  ? (srvPerformanceMonitorHomeClass = loadClass("com.sap.bcb.srv.SrvPerformanceMonitorHome"))
                                                  : srvPerformanceMonitorHomeClass 
                                                 );
      SrvPerformanceMonitor perfMonServer = home.create();
      // Each part is switched off before its log is written. The server goes first, so a server
      // failure leaves the local monitor running.
      perfMonServer.switchOff();
      perfMonServer.writeToLog("Performance monitor log triggered by TestLib_CTI (Server Part)", true);

      PerformanceMonitor.switchOff();
      PerformanceMonitor.writeToLog("Performance monitor log triggered by TestLib_CTI (Local Part)", false);
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
    }
    verify(isTestOK, errorText);
  }

  /**
   * Sets the attached data of a call.
   *
   * Parameter attachedData is used
   */
  public void testSetAttachedData()
  {
    boolean isTestOK = true;
    String errorText = new String("Set Attached Data succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "set attached data");
      bcbPhoneCall.setAttachedData(getParameter("attachedData"));
      testOutput("arbitrary", "set IAD to '" + getParameter("attachedData") + "'");
      testOutput("sent", "IciItem_setAttachedData_Request");
      testOutput("received", "IciItem_setAttachedData_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Gets the attached data of a call.
   */
  public void testGetAttachedDataAfterSet()
  {
    this.getAttachedData("Set");
  }

  /**
   * Gets the attached data of a call.
   */
  public void testGetAttachedDataAfterDelete()
  {
    this.getAttachedData("Delete");
  }

  /**
   * Deletes the attached data of a call.
   */
  public void testDeleteAttachedData()
  {
    boolean isTestOK = true;
    String errorText = new String("Delete Attached Data succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      testOutput("step", "delete attached data");
      bcbPhoneCall.deleteAttachedData();
      testOutput("sent", "IciItem_deleteAttachedData_Request");
      testOutput("received", "IciItem_deleteAttachedData_Response");
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }

  /**
   * Verifies that the currently kept phone call has or not has an attached data.
   * 
   * @param step  - String code determining the step: Set putting IAD, Delete removing IAD
   * 
   */
  private void getAttachedData(String step)
  {
    boolean isTestOK = true;
    String errorText = new String("Get Attached Data after " + step + " succesfully");
    if (true == stepOver)
    {
      verify(isTestOK, errorText);
      return;
    }
    try
    {
      String phoneCallAttachedData;
      testOutput("step", "get attached data after " + step);
      phoneCallAttachedData = bcbPhoneCall.getAttachedData();
      if (step.equals("Set"))
      {
        if (! phoneCallAttachedData.equals(getParameter("attachedData")))
        {
          isTestOK = false;
          errorText = "Get IAD call failed. Set IAD = " + getParameter("attachedData") + " / Got IAD = " + phoneCallAttachedData;
          testOutput("failed", errorText);
          log.writeText(log.SEVER_WARNING, "getAttachedDataAfterSet", errorText);
        }
        else if (true == phoneCallAttachedData.equals(getParameter("attachedData")))
        {
          testOutput("arbitrary", "successfully got IAD after being set to " + getParameter("attachedData"));
        }
      }
      else if (step.equals("Delete"))
      {
        // After delete, only the exact empty string passes, and a null result throws and fails the
        // step. A step other than "Set" or "Delete" checks nothing and passes.
        if (! phoneCallAttachedData.equals(""))
        {
          isTestOK = false;
          errorText = "Get IAD call failed. IAD deleted but got IAD = " + phoneCallAttachedData;
          testOutput("failed", errorText);
          log.writeText(log.SEVER_WARNING, "getAttachedDataAfterDelete", errorText);
        }
        else if (true == phoneCallAttachedData.equals(""))
        {
          testOutput("arbitrary", "successfully got deleted IAD");
        }
      }
    }
    catch (Exception x)
    {
      errorText = x.getMessage();
      isTestOK = false;
      testOutput("failed", errorText);
    }
    verify(isTestOK, errorText);
  }


  /**
   * Performs initialization work as creating
   * synchronisation event objects, tracer etc.
   */
  public void prepare()
  {
    // This must run before any wait or event. The wait methods and the sinks synchronize on these
    // objects and write through log, and both throw NullPointerException if unset.
    remoteNumbersChangeWait = new Object();
    statusChangeWait = new Object();
    subEnded = new Object();
    iadChangeWait = new Object();
    perfMonLocal = new PerformanceMonitor();
    subEndedReason = new BcbTextElement();

    log = TraceWriter.getLog(this);
  }

  /**
   * Performs cleanup after logoff.
   *
   * Empty here. If logoff is necessary use derrived class!
   */
  public void cleanUp()
  {
  }

  // ----------------------------------------------------------------------------------

  /**
   * Accessor for numOfCalls variable.
   * 
   * If variable has not been explictly set, a reading of
   * test parameter numberOfCalls is forced.
   * 
   * @return number of calls that should be processed
   */
  public long getNumOfCalls()
  {
    // Zero or negative means "not set". In that case numberOfCalls is parsed on every call, and
    // setNumOfCalls(0) returns to this behaviour.
    if (numOfCalls <= 0)
    {
      return (Long.parseLong(getParameter("numberOfCalls")));
    }
    else
    {
      return (numOfCalls);
    }
  }

  /**
   * Accessor for numOfCalls variable.
   */
  public void setNumOfCalls(long number)
  {
    numOfCalls = number;
  }

  /**
   * Toggles stepOver. While stepOver is on, the test steps
   * are skipped and reported as successful.
   */
  public void testSwitchStepOver()
  {
    stepOver = ! stepOver;
    Boolean out = new Boolean(stepOver);
    verify(true, "Step Over is now: " + out.toString());
  }

  /**
   * Toggles the test step printouts. If stepOver is on,
   * the output setting is left unchanged.
   */
  public void testSwitchOutputOn()
  {
    // While stepOver is on, the output setting cannot be toggled.
    if (true == stepOver)
    {
      verify(true, "StepOver, OutputOn was not switched!");
      return;
    }
    else
    {
      outputOn = ! outputOn;
      Boolean out = new Boolean(outputOn);
      verify(true, "OutputOn is now: " + out.toString());
    }
  }

  /**
   * Default test set entry. Always fails, since this library
   * must not be run directly.
   */
  public void testBadCall()
  {
    // This is the only entry in the default test set, so running the library without a derived
    // class or a configuration file fails.
    verify(false, "Do not call TestLib directly! Call a child test case class or use a JVer configuration file!",
           "@todo");
  }

  // -----------------------  In this section all private methods and enclosures --------------------
  /**
   * Print information about the steps of the test.
   *
   * The method can be invoked with the following self-explaining string values:
   * - step - normal step within the test
   * - sent - announce outgoing SOAP message
   * - received - announce received SOAP message with contact center response / event
   * - failed - announce a failure in the test
   * - warning - announce a warning in the test
   * - arbitrary - arbitrary additional information
   *
   * Nothing is printed while outputOn is false.
   */
  private void testOutput(String type, String output)
  {
    if (false == outputOn)
    {
      return;
    }

    // An unknown type prints nothing.
    if (type.equals("step"))
    {
      System.out.println("\n|");
      System.out.println("\n|Test step: " + output);
    }
    else if (type.equals("sent"))
    {
      System.out.println("| - SOAP message sent to CC: " + output);
    }
    else if (type.equals("received"))
    {
      System.out.println("| - SOAP message received: " + output);
    }
    else if (type.equals("failed"))
    {
      System.out.println("| - failed: " + output);
    }
    else if (type.equals("warning"))
    {
      System.out.println("| - warning: " + output);
    }
    else if (type.equals("arbitrary"))
    {
      System.out.println("| - " + output);
    }
    return;
  }

  private static Class ccsUserInterfaceHomeClass;
  private static Class ccsPerformanceSimulatorHomeClass;
  private static Class srvPerformanceMonitorHomeClass;

  /**
   * Each home class is loaded on first use and cached in a static field shared by all instances.
   * Concurrent first use at most loads it twice and gets the same class. A missing class is
   * rethrown as NoClassDefFoundError, which is an Error, so the callers' catch (Exception) blocks
   * do not catch it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Implements the BCB container event sink in order to receive
   * the desired BCB API call backs.
   */
  class TstContainerEventSink implements BcbContainerChangeEventSink
  {

    /**
     * Just for the tracer if ever needed.
     */
    public void containerChanged(BcbContainer container)
    {
      testOutput("received", "IciEvent_containerChanged_Request");
      String entryId = log.writeEntry("containerChanged");
      log.writeText(log.SEVER_INFO, "containerChanged", "Event received: Container has changed!");
      log.writeExit("containerChanged", entryId);
    }

    /**
     * Keeps the new call and notifies the statusChangeWait.
     */
    public void itemNew(BcbItem item)
    {
      BcbTextElement callStatus = item.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      String entryId = log.writeEntry("itemNew");

      // Every new item replaces bcbPhoneCall, so the most recently announced item becomes the call
      // that all single-call steps act on. testListen relies on this to pick up the supervisor's
      // call, and it restores the agent's call afterwards.
      bcbPhoneCall =  (BcbPhoneCall) item;
      log.writeText(log.SEVER_INFO, "itemNew", "Event received: New item!");
      synchronized (statusChangeWait)
      {
        try
        {
          // notify wakes a single thread waiting on statusChangeWait.
          statusChangeWait.notify();
        }
        catch (Exception e)
        {
          log.writeText(log.SEVER_ERROR, "itemChanged", "Event could not be propagted to callEvent! Reason: "
                        + e.getMessage());
        }
      }
      log.writeExit("itemNew", entryId);
    }    

    /**
     * Capture a certain call change and notify the matching wait object
     * (status, remote numbers or attached data).
     */
    public void itemChanged(BcbItem item, BcbChangedItemAttributes bcbCIA)
    {
      BcbTextElement callStatus = item.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      String entryId = log.writeEntry("itemChanged");
      log.writeText(log.SEVER_INFO, "itemChanged", "Event received: Item changed!");
      log.writeText(log.SEVER_INFO, "itemChanged", "Status: " + callStatus.getId() + "/"
               + callStatus.getDescription());
      BcbChangedPhoneCallAttributes bcbCPCA = (BcbChangedPhoneCallAttributes) bcbCIA;

      if (bcbCPCA.isCurrentStatusChanged())
      {       
        synchronized (statusChangeWait)
        {
          try
          {
            statusChangeWait.notify();
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "itemChanged", "Event could not be propagated to itemEvent! Reason: "
                        + e.getMessage());
          }
        }
      }

      if (bcbCPCA.isRemoteNumbersChanged())
      {
        synchronized (remoteNumbersChangeWait)
        {
          try
          {
            remoteNumbersChangeWait.notify();
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "itemChanged", "Event could not be propagated to itemEvent! Reason: "
                        + e.getMessage());
          }
        }
      }

      // The flag is set only when the attached data changed and the current status id equals
      // BcbPhoneCall.IS_CONNECTED. Other IAD changes wake nobody.
      if (bcbCPCA.isIadChanged() && callStatus.getId().equals(BcbPhoneCall.IS_CONNECTED))
      {
        iadChanged = true;
        synchronized (iadChangeWait)
        {
          try
          {
            iadChangeWait.notify();
          }
          catch (Exception e)
          {
            log.writeText(log.SEVER_ERROR, "itemChanged", "Event could not be propagated to itemEvent! Reason: "
                        + e.getMessage());
          }
        }
      }
      log.writeExit("itemChanged", entryId);
    }    

    /**
     * Request to notify test case that a call was deleted
     *
     */
    public void itemDeleted(BcbItem item, BcbChangedItemAttributes bcbCIA)
    {
      BcbTextElement callStatus = item.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      String entryId = log.writeEntry("itemDeleted");

      log.writeText(log.SEVER_INFO, "itemDeleted", "Event received: Item deleted!");
      synchronized (statusChangeWait)
      {
        try
        {
          statusChangeWait.notify();
        }
        catch (Exception e)
        {
          log.writeText(log.SEVER_ERROR, "itemChanged", "Event could not be propagted to callEvent! Reason: "
                        + e.getMessage());
        }
      }
      log.writeExit("itemDeleted", entryId);
    }

    /**
     * Just for the tracer if ever needed.
     */
    public void containerDeleted(BcbContainer container)
    {
      testOutput("received", "IciEvent_containerChanged_Request (Deleted)");
      String entryId = log.writeEntry("containerDeleted");
      log.writeText(log.SEVER_INFO, "containerDeleted", "Event received: Container has been deleted!");
      log.writeExit("containerDeleted", entryId);
    }

    /**
     * Keeps the subscription end reason and notifies the subEnded wait object.
     *
     */
    public void subscriptionEnded(BcbTextElement reason)
    {
      testOutput("received", "IciEvent_subscriptionEnded_Request (" + reason.getId() + "/"
               + reason.getDescription() + ")");
      String entryId = log.writeEntry("subscriptionEnded");
      log.writeText(log.SEVER_INFO, "subscriptionEnded", "Event received: Subscription ended, reason: "
                    + reason.getId());
      synchronized (subEnded)
      {
        try
        {
          // The reason is stored inside the monitor before notify, so the waiting thread sees it
          // when it re-checks.
          subEndedReason = reason;
          subEnded.notify();
        }
        catch (Exception e)
        {
          log.writeText(log.SEVER_ERROR, "subscriptionEnded", "Event could not be propagted to subEnded! Reason: "
                        + e.getMessage());
        }
      }
      log.writeExit("subscriptionEnded", entryId);
    }
  }    

  /**
   * Extends the test container event sink for multiple calls test
   * through multiple lines.
   */
  class TstMultipleContainerEventSink extends TstContainerEventSink
  {
    /**
     * Modified for multiple line subscriptions. No matter whether calls from
     * just one or different lines come in, all of them get picked up and
     * accepted.    
     * 
     * @see com.sap.bcb.test.bcb.TestLib_CTI.TstContainerEventSink#itemNew(com.sap.bcb.BcbItem)
     */
    public void itemNew(BcbItem item)
    {
      // Unlike the base sink, this neither stores bcbPhoneCall nor notifies statusChangeWait, so
      // the single-call waits receive nothing from these lines.
      BcbPhoneCall reportedCall = (BcbPhoneCall) item;
      BcbTextElement callStatus = reportedCall.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      try
      {
        // The trace context is set per event so entries can be told apart by line and item. A
        // failing line lookup falls back to "unknown container".
        log.setContainer((reportedCall.getlineNumber()).toString());
      }
      catch (Exception e)
      {
        log.setContainer("unknown container");
      }
      log.setItem(reportedCall.getId());
      String entryId = log.writeEntry("itemNew");

      log.writeText(log.SEVER_INFO, "itemNew", "Event received: New item!");
      // Only items whose status id is "3" are accepted. numOfAcceptedCalls grows only when accept
      // returns without throwing.
      if (reportedCall.getCurrentStatus().getId().compareTo("3") == 0)
      {
        try
        {
          reportedCall.accept();
          numOfAcceptedCalls++;
        }
        catch (Exception e)
        {
          log.writeText(log.SEVER_ERROR, "itemNew", "Accept failed. Exception: " + e.getMessage());
        }
      }
      log.writeExit("itemNew", entryId);
    }    

    /**
     * Modified for multiple line subscriptions. No matter whether calls from
     * just one or different lines come in, all of them get picked up and
     * dropped.    
     * 
     * @see com.sap.bcb.test.bcb.TestLib_CTI.TstContainerEventSink#itemChanged(com.sap.bcb.BcbItem, com.sap.bcb.BcbChangedItemAttributes)
     */
    public void itemChanged(BcbItem item, BcbChangedItemAttributes bcbCIA)
    {
      BcbPhoneCall reportedCall = (BcbPhoneCall) item;
      BcbTextElement callStatus = reportedCall.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      try
      {
        log.setContainer((reportedCall.getlineNumber()).toString());
      }
      catch (Exception e)
      {
        log.setContainer("unknown container");
      }
      log.setItem(reportedCall.getId());
      String entryId = log.writeEntry("itemChanged");

      log.writeText(log.SEVER_INFO, "itemChanged", "Event received: Item changed!");
      log.writeText(log.SEVER_INFO, "itemChanged", "Status: " + callStatus.getId() + "/"
               + callStatus.getDescription());
      if (reportedCall.getCurrentStatus().getId().compareTo(BcbPhoneCall.IS_CONNECTED) == 0)
      {
        try
        {
          // The call is counted before drop, so a failing drop still counts as connected and is
          // only logged.
          numOfConnectedCalls++;
          reportedCall.drop();
        }
        catch (Exception e)
        {
          log.writeText(log.SEVER_ERROR, "itemNew", "Drop failed. Exception: " + e.getMessage());
        }
      }
      log.writeExit("itemChanged", entryId);
    }
    
    public void itemDeleted(BcbItem item, BcbChangedItemAttributes bcbCIA)
    {
      BcbPhoneCall reportedCall = (BcbPhoneCall) item;
      BcbTextElement callStatus = reportedCall.getCurrentStatus();
      testOutput("received", "IciEvent_phoneCallChanged_Request (" + callStatus.getId() + "/"
               + callStatus.getDescription() + ")");
      try
      {
        log.setContainer((reportedCall.getlineNumber()).toString());
      }
      catch (Exception e)
      {
        log.setContainer("unknown container");
      }
      log.setItem(reportedCall.getId());
      String entryId = log.writeEntry("itemDeleted");

      log.writeText(log.SEVER_INFO, "itemDeleted", "Event received: Item deleted!");
      // This counts every deleted item on any subscribed line. testMultipleNewAcceptDrop stops on
      // this counter.
      numOfEndedCalls++;
      log.writeExit("itemDeleted", entryId);
    }    

  }    
  
}
