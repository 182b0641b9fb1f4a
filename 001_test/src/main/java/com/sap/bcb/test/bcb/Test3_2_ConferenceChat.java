/*
 * Configures a conference chat on the chat test library: the static factory orders twenty-three
 * inherited steps in which agent A accepts a chat, conferences in agent B, and both leave.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB chat. 
 *
 */
public class Test3_2_ConferenceChat extends TestLib_Chat
{
	/**
	 * Returns fresh attributes with the per-method fixture and instantiation flags turned off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);

		// Both agents subscribe before the trigger. testWaitForPosting appears twice, once after
		// each agent posts. The participant count waits go from 3 to 2 after testLeaveB.
		// Unsubscribing runs B before A, the reverse of subscription order.
		testAttributes.setTestSet(new String[] { 
				"testSubscribeA",
				"testSubscribeB",						
				"testCcsTriggerInboundChat",
				"testWaitForAlertingA",
				"testAcceptA",
				"testWaitForConnectedA",
				"testGetDialogA",
				"testPostMessageA",
				"testWaitForPosting",
				"testConferenceA",
				"testWaitForAlertingB",
				"testAcceptB",
				"testWaitForConnectedB",	
				"testWaitFor3Participants",	
				"testGetDialogB",
				"testPostMessageB",
				"testWaitForPosting",
				"testLeaveB",
				"testWaitFor2Participants",
				"testLeaveA",
				"testWaitForEndedA",
				"testUnsubscribeB",
				"testUnsubscribeA"
				});
		// These are the same twelve entries as the incoming chat scenario. Here both A and B
		// entries are used by steps.
		testAttributes.defineParameters(new String[] {
				"chatLineAgentA=AgentA@agents.example",
				"AgentAUserId=AgentA",
				"AgentALanguage=EN",				
				"chatLineAgentB=AgentB@agents.example",
				"AgentBUserId=AgentB",
				"AgentBLanguage=DE",	
				"chatSessionTitle=inbound chat session",
				"chatSessionPosting=Hello, I have a question regarding BCB", 
				"chatSessionPostingA=Hello, I am agent A.",
				"chatSessionPostingB=Hello, I am agent B.",
				"chatOriginator=customer@company.com",
				"waitTime=5000"
		});
		return testAttributes;
	}
}
