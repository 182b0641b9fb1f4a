/*
 * Configures message deletion on the messaging test library: the static factory orders inherited
 * steps that fill the inbox before subscribing and deleting.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_5_DeleteMessages extends TestLib_Messaging
{
	/**
	 * Builds new attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testFillInbox runs before testSubscribe, unlike the other messaging scenarios, which
		// subscribe first.
		testAttributes.setTestSet(new String[] { "testFillInbox","testSubscribe","testDeleteInbox","testUnsubscribe" });
		// waitTime is 20000 here, four times the 5000 used by every other scenario in this
		// document.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"destination=mailbox@company.com",
				"content1=First text", 
				"content2=Second text", 
				"title=This is the title",
				"waitTime=20000"});
		return testAttributes;
	}
}
