/*
 * Configures a folder read on the messaging test library: the static factory names two inherited
 * steps and their parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_4_ReadFolderItems extends TestLib_Messaging
{
	/**
	 * Returns new attributes with the per-method fixture and instantiation flags turned off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// Only two steps are listed, and neither is a subscribe or unsubscribe step.
		testAttributes.setTestSet(new String[] { "testFillInbox","testDisplayInbox" });
		// These parameters match the inbound message scenario.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"destination=mailbox@company.com",
				"content1=First text", 
				"content2=Second text", 
				"title=This is the title",
				"waitTime=5000"});
		return testAttributes;
	}
}
