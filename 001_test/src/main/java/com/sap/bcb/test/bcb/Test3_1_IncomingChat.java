/*
 * Configures an incoming chat on the chat test library: the static factory orders inherited steps
 * in which agent A subscribes, accepts a triggered chat, posts and leaves.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB chat. 
 *
 */
public class Test3_1_IncomingChat extends TestLib_Chat
{
	/**
	 * Creates new attributes with the per-method fixture and per-method instantiation flags set to
	 * false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);

		// Every agent-specific step carries the A suffix, and testGetDialogA comes before
		// testPostMessageA. testWaitForPosting has no agent suffix.
		testAttributes.setTestSet(new String[] { 
				"testSubscribeA",
				"testCcsTriggerInboundChat",
				"testWaitForAlertingA",
				"testAcceptA",
				"testWaitForConnectedA",
				"testGetDialogA",
				"testPostMessageA",
				"testWaitForPosting",				
				"testLeaveA",
				"testWaitForEndedA",
				"testUnsubscribeA"
				});
		// Agent B's line, user and language are defined even though no step in this list uses the
		// B suffix. The chat originator and session title feed the trigger step.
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
