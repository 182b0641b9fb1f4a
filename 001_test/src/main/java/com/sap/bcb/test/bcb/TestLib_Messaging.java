package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbChangedItemAttributes;
import com.sap.bcb.BcbContainer;
import com.sap.bcb.BcbContainerChangeEventSink;
import com.sap.bcb.BcbFolder;
import com.sap.bcb.BcbItem;
import com.sap.bcb.BcbMessage;
import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbTextElement;
import com.sap.bcb.ccs.CcsUserInterface;
import com.sap.bcb.ccs.CcsUserInterfaceHome;
import com.sap.bcb.common.Customizing;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 * Test functions for the Java client library of SAP Business Communication Center.
 * The individual test functions are chained by a JVer configuration file or
 * 	called by a subclass of this test.
 */
public class TestLib_Messaging extends Test
{   
	// The main message folders
	private BcbFolder inbox, draft, sent;
	// The message items currently being worked on
	private BcbMessage bcbMessage;
	private BcbMessage bcbStatusMessage;
	private TraceWriter log;

	// If stepOver is true function content will not be executed (Flag set by testSwitchStepOver())
	private static boolean stepOver = false;
	// If outputOn is true messages for the test log will be generated (Flag set by testSwitchOutputOn())
	private static boolean outputOn = true;

	/**
	 * This function should not be called by JVer test cases of the type JUnit or 
	 * remote test cases. It defines test datafor the JVer instance of the test.
	 * @return the test attributes for the JVer instance of the test
	 */	
	public static TestAttributesFix createTestAttributes()
    {
    	TestAttributes attr = new TestAttributes();
		// Fixture and instance are not recreated per method, so the fields set by one test step
		// carry over to the next.
		attr.setFixtureForMethod(false);
    	attr.setInstantiationForMethod(false);
    	attr.setTestSet
    		(
    			new String[] {
        			"testBadCall"
    			}
    		);
    	attr.defineParameters
    		(	new String[] 
	    		{	
		    		"AgentAUserId=AgentA",
		    		"destination=mailbox@company.com",
		    		"errorDestination=error@company.com",
		    		"forwardMailTo=AgentB@vendor.example",
		    		"content1=First text",
		    		"content2=Second text",
		    		"title=This is the title",
		    		"waitTime=5000"
	    		}
    		);
    	// waitTime is given in milliseconds and is read by every wait step.
    	return attr;
    }

	/**
	 * Hook for operations to be executed before the tests; sets up the log of the wait steps.
	 */	
    public void prepare() { log = TraceWriter.getLog(this); }

	/**
	 * Hook for operations to be executed after the tests; does nothing here.
	 */	
    public void cleanUp() {}

	/**
	 * Flips the value of the stepOver variable (stepOver = !stepOver)
	 */	
    public void testSwitchStepOver()
    {
	    // stepOver is static, so it applies to every instance of this class in the JVM until it is
	    // flipped again. The flip itself is always reported as a pass.
	    stepOver = !stepOver;
	    Boolean out = new Boolean ( stepOver );
	    verify
	        (
	            true, 
	            "Step Over is now: "+out.toString()
            );
    }

	/**
	 * Flips the value of the outputOn variable (outputOn = !outputOn)
	 */	
    public void testSwitchOutputOn()
    {
	    // While stepOver is set, outputOn cannot be changed, so switch stepOver off before
	    // toggling output.
	    if (true == stepOver)
	    {
		    verify ( true, "StepOver, OutputOn was not switched!" );
		    return;
	    }
	    outputOn = !outputOn;
	    Boolean out = new Boolean ( outputOn );
	    verify
	        (
	            true, 
	            "OutputOn is now: "+out.toString()
            );
    }

	/**
	 * Subscribes to all relevant folders in the test user's BCB account.
	 * Modifies: inbox, draft and sent.
	 */	
    public void testSubscribe()
    {
	    boolean isTestOK = true;
	    String errorText = new String("Subscribed succesfully");
	    // Check if stepOver has been set by the client
	    if (true == stepOver)
	    {
	        verify(isTestOK, errorText);
	        return;
	    }
        try
        {
	        // The folder fields set here are what the wait methods lock on. A second run first
	        // ends the subscriptions of the folders before.
	        testOutput("step", "subscribe to all folders");
	        if ( null != draft ) draft.unregisterEventSink();
	        if ( null != sent ) sent.unregisterEventSink();
	        if ( null != inbox ) inbox.unregisterEventSink();
	        // Use the user given in the Test configuration File and default locale "EN"
            BcbSession session = new BcbSession(getParameter("AgentAUserId"), "EN");
            draft = new BcbFolder(session, getParameter("AgentAUserId"), "draft");
            // Each folder gets its own sink so that item events wake the threads waiting on that
            // folder. All three folders share one session.
            TstContainerEventSink es1 = new TstContainerEventSink(draft);
            draft.registerEventSink (es1);
	        testOutput("sent", "IciContainer_subscribe_Request");
	        testOutput("received", "IciContainer_subscribe_Response");
	        
            sent = new BcbFolder(session, getParameter("AgentAUserId"), "sent");
            TstContainerEventSink es2 = new TstContainerEventSink(sent);
            sent.registerEventSink (es2);
	        testOutput("sent", "IciContainer_subscribe_Request");
	        testOutput("received", "IciContainer_subscribe_Response");
	        
            inbox = new BcbFolder(session, getParameter("AgentAUserId"), "inbox");
            TstContainerEventSink es3 = new TstContainerEventSink(inbox);
            inbox.registerEventSink (es3);
	        testOutput("sent", "IciContainer_subscribe_Request");
	        testOutput("received", "IciContainer_subscribe_Response");
        }
        catch( Exception x )
        {
	        // If an exception occurs partway through, the folders already created stay assigned
	        // and subscribed. testUnsubscribe handles this with its null checks.
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test
        verify(isTestOK, errorText);
    }

	/**
	 * Creates a message in the draft folder
	 * Modifies: bcbMessage.
	 */	    
    public void testCreateMessage()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Message create succesful");
	    // Check if stepOver has been set by the client    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
	        testOutput("step", "create message in draft folder");
		    // This depends on testSubscribe having set draft. Otherwise the NullPointerException
		    // is caught and the step fails.
		    bcbMessage = draft.createMessage();
	        testOutput("sent", "IciItem_create_Request");
	        testOutput("received", "IciItem_create_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Sets first content of a BcbMessage in MIME format, with the header
	 * fields From, To, Subject and Content-Type added by the client.
	 * Modifies: bcbMessage.
	 */	    
    public void testSetContent1()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Content set successfully");
	    // Check if stepOver has been set by the client    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
		    // Header lines end in CRLF, and an empty line separates the headers from the body, as
		    // in Internet mail format. The Subject is fixed text here; the title parameter is used
		    // only by testInboundMessage.
		    String content = new String
		    		(
		    			"From: " + getParameter("AgentAUserId") + "@company.com\r\n" +
	                    "To: " + getParameter("destination") + "\r\n" +
	                    "Subject: This is the title\r\n" +
		    			"Content-Type: text/plain\r\n\r\n" +
		    			getParameter("content1")
		    		);

		    // Inserting data into ByteArrayOutputStream 
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// getBytes() without arguments uses the platform default charset.
			byte[] byteArray = content.getBytes();
	        stream.write( byteArray, 0, byteArray.length );
	        
	        testOutput("step", "set message content for first time");
	        bcbMessage.setContent(stream);
	        testOutput("sent", "IciMessage_setContent_Request");
	        testOutput("received", "IciMessage_setContent_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test
        verify(isTestOK, errorText);
    }

	/**
	 * Sets second content of a BcbMessage in MIME format, with the header
	 * fields From, To, Subject and Content-Type added by the client.
	 * Modifies: bcbMessage.
	 */	    
    public void testSetContent2()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Content changed successfully");
	    // Check if stepOver has been set by the client    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
		    String content = new String
		    		(
		    			"From: " + getParameter("AgentAUserId") + "@company.com\r\n" +
	                    "To: " + getParameter("destination") + "\r\n" +
	                    "Subject: This is the title\r\n" +
		    			"Content-Type: text/plain\r\n\r\n" +
		    			getParameter("content2")
		    		);

		    // Inserting data into ByteArrayOutputStream 
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] byteArray = content.getBytes();
	        stream.write( byteArray, 0, byteArray.length );
	        
	        testOutput("step", "set message content for second time");
	        bcbMessage.setContent(stream);
	        testOutput("sent", "IciMessage_setContent_Request");
	        testOutput("received", "IciMessage_setContent_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Sets content addressed to the error destination.
	 * Modifies: bcbMessage.
	 */	    
    public void testSetErrorContent()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Content set successfully");
	    // Check if stepOver has been set by the client    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
		    String content = new String
		    		(
		    			"From: " + getParameter("AgentAUserId") + "@company.com\r\n" +
	                    "To: " + getParameter("errorDestination") + "\r\n" +			    			
	                    "Subject: This is the title\r\n" +
		    			"Content-Type: text/plain\r\n\r\n" +
	                    getParameter("content1")
		    		);

		    // Inserting data into ByteArrayOutputStream 
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] byteArray = content.getBytes();
	        stream.write( byteArray, 0, byteArray.length );
	        
	        testOutput("step", "set message content");
	        bcbMessage.setContent(stream);
	        testOutput("sent", "IciMessage_setContent_Request");
	        testOutput("received", "IciMessage_setContent_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test
        verify(isTestOK, errorText);
    }

	/**
	 * Sends the current message.
	 * Modifies: bcbMessage
	 */	    
    public void testSend()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Message send succesfully");
	    // Check if stepOver has been set by the client    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
	        testOutput("step", "send message");
		    // bcbMessage must have been set by testCreateMessage or by an itemNew event.
		    bcbMessage.send(false, true);
	        testOutput("sent", "IciMessage_send_Request");
	        testOutput("received", "IciMessage_send_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Reads originator, subject, textual body part and attachments of the current message
	 * and then its binary content.
	 */	    
    public void testGetAttributes()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Attributes read successfully");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
    		testOutput("step", "get attributes");
        	// Get all text attributes
	        testOutput("info", "Originator = " + bcbMessage.getOriginator() );
	        testOutput("info", "Subject = " + bcbMessage.getSubject() );
	        testOutput("info", "1. textual bodypart = " + bcbMessage.getText() );
	        	
	        // getAttachments() is called again for each check and for each element. An empty array
	        // is reported here as "No attachments".
	        if ( 0 == bcbMessage.getAttachments().length )
	        	testOutput("info", "No attachments (null)");
	        else
	        {
	        	for ( int i = 0; i < bcbMessage.getAttachments().length; i++ )        	
	        		testOutput("info", "Attachment[" + i + "] = " + bcbMessage.getAttachments()[i] );
		    }
	        // Get all binary content 
	        testOutput("step", "get content");
	        // A null stream is reported as "No content" and is not treated as a failure.
	        ByteArrayInputStream stream = bcbMessage.getContent();
	        testOutput("sent", "IciMessage_getContent_Request");
	        testOutput("received", "IciMessage_getContent_Response");
	        
	        if ( null == stream )
	        	testOutput("info", "No content (null)");
	        else
	        {
		        // For a ByteArrayInputStream, available() is the exact number of bytes remaining,
		        // so one read fills the array.
		        byte[] byteArray = new byte[ stream.available() ];
		        stream.read( byteArray, 0, stream.available() );
	        	String dummy = new String( byteArray );
	        }
        }
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Accepts the current message.
	 * Modifies: bcbMessage
	 */	    
	public void testAccept()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Call accepted succesfully");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
	        testOutput("step", "accept call");
		    bcbMessage.accept();
	        testOutput("sent", "IciItem_accept_Request");
		    testOutput("received", "IciItem_accept_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Forwards the message to the forwardMailTo address
	 * Modifies: bcbMessage
	 */	    	
    public void testForward()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Message forwarded succesfully");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
	        // The forward target comes from the forwardMailTo parameter.
	        testOutput("step", "forward message");
		    bcbMessage.forward( "2", getParameter("forwardMailTo") );
	        testOutput("sent", "IciItem_forward_Request");
		    testOutput("received", "IciItem_forward_Response");
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }
	    // Publish result of test    	
        verify(isTestOK, errorText);
    }

	/**
	 * Unsubscribes from all relevant folders.
	 */	    
    public void testUnsubscribe()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Unsubscribed succesfully");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
	        testOutput("step", "unsubscribe to all subscribed folders");
	        // Each unsubscribe is skipped when its folder was never created. The request and
	        // response lines are printed in either case.
	        if ( null != inbox )
	        {
	            inbox.unregisterEventSink();
	        }
	        testOutput("sent", "IciContainer_unsubscribe_Request");
	        testOutput("received", "IciContainer_unsubscribe_Response");	            	
	        
	        if ( null != sent )
	        {
		        sent.unregisterEventSink();
	        }
	        testOutput("sent", "IciContainer_unsubscribe_Request");
	        testOutput("received", "IciContainer_unsubscribe_Response");	           
	        
	        if ( null != draft )
	        {
	            draft.unregisterEventSink();
	        }
	        testOutput("sent", "IciContainer_unsubscribe_Request");
	        testOutput("received", "IciContainer_unsubscribe_Response");	           
        }
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test    	
        verify(isTestOK, errorText);
    }	    

	/**
	 * Triggers waitForStatus with status: "created".
	 */	    
	public void testWaitForCreated()
    {
	    // Status ids are compared as strings with equals(), so the literal must match the id
	    // exactly.
	    waitForStatus ( "1", draft );
    }

	/**
	 * Triggers waitForStatus with status: "draft".
	 */	    
	public void testWaitForDraft()
    {
	    waitForStatus ( BcbMessage.IS_DRAFT, draft );
    }

	/**
	 * Triggers waitForStatus with status: "sent".
	 */	    
	public void testWaitForSent()
    {
	    // Two separate waits run one after the other, each up to waitTime. Both check the same
	    // bcbMessage, but they wait on different folder monitors.
	    waitForStatus ( BcbMessage.IS_SENT, draft );
	    waitForStatus ( BcbMessage.IS_SENT, sent );	    
    }

	/**
	 * Triggers waitForStatus with status: "ended".
	 */	    
	public void testWaitForEnded()
    {
	    waitForStatus ("4", draft);
    }

	/**
	 * Triggers waitForStatus with status: "alerting".
	 */	    
	public void testWaitForAlerting()
    {
	    waitForStatus ("3", inbox);
    }

	/**
	 * Triggers waitForStatus with status: "accepted".
	 */	    
	public void testWaitForAccepted()
    {
	    waitForStatus (BcbMessage.IS_ACCEPTED, inbox);
    }

	/**
	 * Waits for a status message in the inbox that refers to the current message.
	 */	    
	public void testWaitForErrorStatus()
    {
	    boolean isTestOK = true;
	    String errorText = new String("Error status succesfully received");
	    boolean found = false;
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	
	    if (true == stepOver)
	    {
	        verify(isTestOK, errorText);
	        return;
	    }
        try
        {
	        Date currentTime = new Date();
	        // waitTime is in milliseconds. A missing or non-numeric value throws
	        // NumberFormatException, and this step is reported as failed.
	        long waitTime = Long.parseLong( getParameter("waitTime") );
	        // This is an absolute deadline in epoch milliseconds. For example, now 1000 plus
	        // waitTime 5000 gives 6000.
	        long interruptTime = currentTime.getTime() + waitTime;
	        testOutput("step", "wait " + waitTime + "ms for error status ");
	        	        
	        // An active inbox mail wait can miss to catch the right message, therefore event
	        // notification is used.
	        if ( null != bcbStatusMessage )
	        {
		        // This runs only when a status message arrived before this method started. It
		        // compares the id of that message's original message with the id of the current
		        // message.
		        testOutput("sent", "IciMessage_getAttributes_Request");	            
		        // If by luck the message is already there but has the wrong id move on
		        found = bcbStatusMessage.getOriginalMessage().getId().equals(bcbMessage.getId());
		        testOutput("received", "IciMessage_getAttributes_Response");	        
	        }
	        // The loop ends on a matching status message or on the deadline. found is computed
	        // once, before the loop, so a status message that arrives during the wait does not end
	        // the loop. The match is checked again after the loop, and that check decides the
	        // result.
	        while ( (null == bcbStatusMessage || false == found) && currentTime.getTime() < interruptTime  )
	        {
	           	// wait() must be called while holding the lock of the same BcbFolder object that
	           	// the event sink notifies. This works only because the sink for inbox was built in
	           	// testSubscribe with this very object.
	           	synchronized (inbox)
	           	{
		           	try
		           	{
			        	// Each pass waits only for the time left, so the total stays within
			        	// waitTime.
			        	inbox.wait(interruptTime - currentTime.getTime());
		           	}
		           	catch ( Exception e )
		           	{
			           	log.writeText(TraceWriter.SEVER_ERROR, "waitForErrorStatus", "Event could not be propagted to folder! Reason: " + e.getMessage());
		           	}
	           	}
	           	// The clock is read again after every wake-up. A notify for an unrelated item in
	           	// the folder only starts another pass of the loop.
	           	currentTime = new Date();
	        }
	        // If still not arrived return success = false and continue test
	        if ( (null == bcbStatusMessage) || (false == bcbStatusMessage.getOriginalMessage().getId().equals(bcbMessage.getId())) )
	        {
		        // The test run goes on after a timeout; only this step is reported as failed.
		        isTestOK = false;
		        errorText = new String ( "Time out. Error status message not received in last " + waitTime + "ms" );
		        testOutput("failed", errorText);
		        log.writeText(TraceWriter.SEVER_WARNING, "waitForErrorStatus", errorText);
	        }
        }
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test        
        verify(isTestOK, errorText);
    }

	/**
	 * The basic function that waits for status changes to notify test cases.
	 * The Java client is subscribed to a folder and waits on the folder until 
	 * one of its items changes. Then the current status of the message is checked.  
	 * If the status does not arrive in time a time out is used and the test run continues.
	 * @param status The status to wait for (if not arrived the test cases will have a time out)
	 * @param folder the folder waited for
	 */	    
	private void waitForStatus(String status, BcbFolder folder )
    {
	    boolean isTestOK = true;
	    String errorText = new String("Waited succesfully for message status change to : " + status);
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	    	
	    if (true == stepOver)
	    {
	        verify(isTestOK, errorText);
	        return;
	    }
        try
        {
	        Date currentTime = new Date();
	        long waitTime = Long.parseLong( getParameter("waitTime") );
	        long interruptTime = currentTime.getTime() + waitTime;	        	        
	        testOutput("step", "wait " + waitTime + "ms for status " + status );
	        	        	        
	        // An active message status wait can miss to catch the right status, therefore event
	        // notification is used. If by luck the message is already there move on
	        while ( ( null == bcbMessage || false == bcbMessage.getCurrentStatus().getId().equals(status) ) && currentTime.getTime() < interruptTime )
	        {
	           	// The status is checked before each wait. A status that has already arrived ends
	           	// the loop without waiting, and an event delivered before the wait began is not
	           	// needed. The folder passed in must be the object whose sink calls notify(), or
	           	// only the timeout ends each wait.
	           	synchronized (folder)
	           	{
		           	try
		           	{
			           	// This waits only for the time left, as in testWaitForErrorStatus.
			           	folder.wait(interruptTime - currentTime.getTime());
		           	}
		           	catch ( Exception e )
		           	{
			           	log.writeText(TraceWriter.SEVER_ERROR, "waitForStatus", "Event could not be propagted to folder! Reason: " + e.getMessage());
		           	}		           	
	           	}
	           	currentTime = new Date();
	        }
	        // If still not arrived return success = false and continue test
	        if ( null == bcbMessage || false == bcbMessage.getCurrentStatus().getId().equals(status) )
	        {
		        isTestOK = false;
		        errorText = new String ( "Message status wait time out. Status " + status + " not received in last " + waitTime + "ms" );
		        testOutput("failed", errorText);
		        log.writeText(TraceWriter.SEVER_WARNING, "waitForStatus", errorText);
		        if ( null != bcbMessage )
		        {
			        log.writeText(TraceWriter.SEVER_WARNING, "waitForStatus", "Message id / status: " + bcbMessage.getId() + " / " + status);
		        }
	        }
        }
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
	        testOutput("failed", errorText);
        }

	    // Publish result of test     
        verify(isTestOK, errorText);
    }

	/**
	 * Creates an incoming message for the test user through the CcsUserInterface bean.
	 */	    
    public void testInboundMessage()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Message received");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
		    Context ctx = Customizing.getInitialContext();
		    Object ref = ctx.lookup ("CcsUserInterfaceBean");
		    // narrow() is required for a home looked up through an RMI-IIOP JNDI context before it
		    // is cast.
		    CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.narrow(ref, CcsUserInterfaceHome.class);
			  // Each call creates a new bean instance from the home.
			  CcsUserInterface ccsUi = home.create();
			  ccsUi.newMessage ( "customer@company.com",  
				                   	  getParameter("AgentAUserId") + "@vendor.example",
					                      getParameter("title"),
					                      "hello world"
					);
        }
        catch( Exception x )
        {
	        // Failures here are reported only through verify. No "failed" line is printed.
	        errorText = x.getMessage();
	        isTestOK = false;
        }
        // Publish result of test    	    	
        verify(isTestOK, errorText);
    }

    public void testFillInbox()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Inbox filled");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
		    Context ctx = Customizing.getInitialContext();
		    Object ref = ctx.lookup ("CcsUserInterfaceBean");
		    CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.narrow(ref, CcsUserInterfaceHome.class);
		    CcsUserInterface ccsUi = home.create();
	    	// This creates 20 messages with subjects "Message 1" to "Message 20" and senders
	    	// numbered the same way.
	    	for ( int i = 1; i <= 20; i++ )
	    	{
		    	ccsUi.newMessage ( "sender" + i +"@company.com",
				                            getParameter("AgentAUserId") + "@company.com",
					                        "Message " + i,
					                        "hello world"
					                     );
	    	}
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
        }
        // Publish result of test    	        	
        verify(isTestOK, errorText);
    }

    public void testDisplayInbox()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Inbox read");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
    		testOutput("step", "open inbox and display items");        	
	        testOutput("sent", "IciFolder_getMessages_Request");
            BcbSession session = new BcbSession(getParameter("AgentAUserId"), "EN");
            // An inbox subscribed by testSubscribe is kept, so later waits on it are still
            // notified and testUnsubscribe ends its subscription.
            if ( null == inbox )
            {
                inbox = new BcbFolder(session, getParameter("AgentAUserId"), "inbox");
            }
		    // The list is typed raw, so each element is cast to BcbMessage below.
		    ArrayList items = inbox.getItems();
	        testOutput("received", "IciFolder_getMessages_Response");
	        testOutput("info", "The inbox contains " + items.size() + "messages");	        	        
	    	for ( int i = 0; i < items.size(); i++ )
	        {	    
		    	BcbMessage message = (BcbMessage) items.get(i); 
		    	testOutput("info", "Message no. " + i);	     
		    	testOutput("info", "Subject = " + message.getSubject());
		    	testOutput("info", "Originator = " + message.getOriginator());	
		    	testOutput("info", "Status = " + message.getCurrentStatus().getDescription());
		    	testOutput("info", "Text = " + message.getText());
	        }
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
        }
        // Publish result of test    	        	
        verify(isTestOK, errorText);
    }

    public void testDeleteInbox()
    {
    	boolean isTestOK = true;
    	String errorText = new String("Inbox read");
	    // Check if stepOver has been set by the client    	    	    	    	    	    	    	    	    	    	    	    	    	
    	if (true == stepOver)
    	{
        	verify(isTestOK, errorText);
        	return;
    	}
        try
        {
    		testOutput("step", "open inbox");
	        testOutput("sent", "IciFolder_getMessages_Request");        	
		    // inbox must have been set by testSubscribe or testDisplayInbox. If it is null, the
		    // NullPointerException is caught and reported as a failure.
		    ArrayList items = inbox.getItems();
	        testOutput("received", "IciFolder_getMessages_Response");
	        testOutput("info", "The inbox contains " + items.size() + "messages");	        	        	        
	        // Integer division sets the expected result. With 20 items, 20/2 = 10 are deleted, 10
	        // remain, and the limit is 10+1 = 11. With 21 items, 10 are deleted, 11 remain, and
	        // the limit is 11.
	        int old_size = items.size();
	        
	    	testOutput("step", "delete half of the items");
	    	// Deletion starts at index 1, so index 0 is never deleted. With 20 items this deletes
	    	// indexes 1 to 10, ten messages. With 0 or 1 items the loop does not run.
	    	for ( int i = 1; i <= old_size/2; i++ )
	        {	    
		    	// The indexes come from the list read before the loop. getItems is not called
		    	// again until after the loop.
		    	BcbMessage message = (BcbMessage) items.get(i);
		    	testOutput("info", "Delete message no. " + i);	     
		        testOutput("sent", "IciMessage_delete_Request");	    	
		    	message.delete();
		        testOutput("received", "IciMessage_delete_Response");	
	        }
	    	
	    	testOutput("step", "reread inbox BCB internally, item list must have been updated by events");	        	        
	        testOutput("sent", "IciFolder_getMessages_Request");
		    items = inbox.getItems();
	        testOutput("received", "IciFolder_getMessages_Response");	        
	        testOutput("info", "The inbox contains " + items.size() + "messages");
	        
	        // Wait to get all events from inbox
	        if ( items.size() > old_size/2+1 )
	        {
		        // This wait is made only when too many items are still listed. No notify on this
		        // object appears in this class, so it normally runs the full waitTime.
		        long waitTime = Long.parseLong( getParameter("waitTime") );
		        synchronized(this)
				{
			        try	{	this.wait(waitTime);}
			        catch ( Exception e )
			        {}
				}
			    items = inbox.getItems();
			}
			    	
	    	// After a wait, this checks the list read again once the wait ended.
	    	if ( items.size() > old_size/2+1 )
	    	{
		    	isTestOK = false;
        		errorText = "Not all deleted events have reached BCB";
        		testOutput("failed", errorText);	        		
		    }
		}
        catch( Exception x )
        {
	        errorText = x.getMessage();
	        isTestOK = false;
        }
        // Publish result of test    	        	
        verify(isTestOK, errorText);
    }
	    
    /**
     * Always fails; this test library must not be called directly
     */
    public void testBadCall()
    {
    	verify (false, "Do not call TestLib directly! Call a child test case class or use a JVer configuration file!", "@todo");
    }

    /**
     * Create a message for test user
	 *
	 * @param type The type can be "step", "received", "sent", "info", "failed"
	 * @param output The short output text
	 */
	private void testOutput(String type, String output)
	{            
		// With output off, every kind of line is suppressed, including "failed" lines. verify
		// still reports the result.
		if (false == outputOn)
	    {
		    return;
	    }
		// A type not listed in the method comment prints nothing.
		if (type.equals("step"))
	    {
	        System.out.println("\n|");
	        System.out.println ("\n|Test step: " + output);
        }
		else if (type.equals("sent"))
		{
		    System.out.println ("| - SOAP message sent to CC: " + output);
	    }
		else if (type.equals("received"))
		{
		    System.out.println ("| - SOAP message received: " + output);
	    }
		else if(type.equals("failed"))
	    {
		    System.out.println ("| - failed: " + output);
	    }
		else if(type.equals("info"))
	    {
		    System.out.println ("| - " + output);
	    }            
	}
	

	/**
	 * This class subscibes to container events in order to react to specific
	 * changes of the test item. 
	 */	
    class TstContainerEventSink implements BcbContainerChangeEventSink
    {
        private BcbFolder folder;
        private TraceWriter log;
	    
        /**
         * Each sink is bound to one folder and notifies only that folder's waiters.
         */
        public TstContainerEventSink(BcbFolder folder)
        {
	        this.folder = folder;
	        log = TraceWriter.getLog(this);
        }
	    
        public void containerChanged(BcbContainer container)
        {
	        // Container events only print and log. They wake no waiter, so waits are ended only by
	        // item events or by timeouts.
	        testOutput("received", "IciEvent_containerChanged_Request");	        
	        String entryId = log.writeEntry("containerChanged");
	        log.writeText(TraceWriter.SEVER_INFO, "containerChanged", "Event received: Container has changed!");
	        log.writeExit("containerChanged", entryId);
        }
        
	    
        public void itemNew(BcbItem item)
        {
		    // The status is read before the cast below. An item that is not a BcbMessage fails the
		    // cast with a ClassCastException after the event has been printed.
		    BcbTextElement itemStatus = item.getCurrentStatus();
		    testOutput("received", "IciEvent_messageChanged_Request" + " (" + itemStatus.getId() + "/" + itemStatus.getDescription() + ")");
	        
	        String entryId = log.writeEntry("itemNew");
	        //Changing item is always a new message or status message
		    BcbMessage tmpMessage = (BcbMessage) item;
		    // Status messages go to bcbStatusMessage. Every other new item replaces bcbMessage, so
		    // the current message becomes the latest non-status item from any subscribed folder.
		    // These fields are written on the event thread and read by the waiting test thread.
		    if ( tmpMessage.isSendStatus() )
		    {
		        bcbStatusMessage = tmpMessage;
                log.writeText(TraceWriter.SEVER_INFO, "itemNew", "Event received: New Status message!");
			}
		    else
		    {
			    bcbMessage = tmpMessage;
                log.writeText(TraceWriter.SEVER_INFO, "itemNew", "Event received: New item!");
			}
		    // The lock is taken on the folder this sink was built with, because waitForStatus
		    // waits on that same object. notify() without holding the lock would throw
		    // IllegalMonitorStateException, which this catch would only log.
		    synchronized (folder)
		    {
			    try
				{
				    // notify() wakes at most one thread waiting on this folder.
				    folder.notify();
			    } catch( Exception e)
			    {
		            log.writeText(TraceWriter.SEVER_ERROR, "itemChanged", "Event could not be propagted to messageEvent! Reason: " + e.getMessage());
			    }
			}
		    log.writeExit("itemNew", entryId);
        }
        
	    
        public void itemChanged(BcbItem item, BcbChangedItemAttributes bcbCIA)
        {
		    BcbTextElement itemStatus = item.getCurrentStatus();
		    testOutput("received", "IciEvent_messageChanged_Request" + " (" + itemStatus.getId() + "/" + itemStatus.getDescription() + ")");	        
	        String entryId = log.writeEntry("itemChanged");
	        log.writeText(TraceWriter.SEVER_INFO, "itemChanged", "Event received: Item changed!");
	        log.writeText(TraceWriter.SEVER_INFO, "itemChanged", itemStatus.getId() + "/" + itemStatus.getDescription());
		    synchronized (folder)
		    {
			    try
				{
				    folder.notify();
			    } catch( Exception e)
			    {
				    log.writeText(TraceWriter.SEVER_ERROR, "itemChanged", "Event could not be propagted to messageEvent! Reason: " + e.getMessage());
			    }
			}
			    
		    log.writeExit("itemChanged", entryId);
        }
	    
        public void itemDeleted(BcbItem item, BcbChangedItemAttributes bcbCIA)
        {
		    BcbTextElement itemStatus = item.getCurrentStatus();
		    testOutput("received", "IciEvent_messageChanged_Request" + " (" + itemStatus.getId() + "/" + itemStatus.getDescription() + ")");	        
	        String entryId = log.writeEntry("itemDeleted");
	        log.writeText(TraceWriter.SEVER_INFO, "itemDeleted", "Event received: Item deleted!");
		    synchronized (folder)
		    {
			    try
				{
				    folder.notify();
			    } catch( Exception e)
			    {
				    log.writeText(TraceWriter.SEVER_ERROR, "itemChanged", "Event could not be propagted to messageEvent! Reason: " + e.getMessage());
			    }
			}
			    
		    log.writeExit("itemDeleted", entryId);
        }
        
	    
        public void containerDeleted(BcbContainer container)
        {
	        testOutput("received", "IciEvent_containerChanged_Request (Deleted)");	        
	        String entryId = log.writeEntry("containerDeleted");
	        log.writeText(TraceWriter.SEVER_INFO, "containerDeleted", "Event received: Container has been deleted!");
	        log.writeExit("containerDeleted", entryId);
        }
        
        public void subscriptionEnded(BcbTextElement reason)
        {
	        testOutput("received", "IciEvent_subscriptionEnded_Request (" + reason.getId() + "/" + reason.getDescription() + ")");	        
	        String entryId = log.writeEntry("subscriptionEnded");
	        log.writeText(TraceWriter.SEVER_INFO, "subscriptionEnded", "Event received: Subscription ended, reason: " + reason.getId());
	        log.writeExit("subscriptionEnded", entryId);            
        }
    }
}
