/*
 * Configures receipt of an inbound message on the messaging test library: the static factory
 * orders inherited steps from injection through acceptance to reading attributes.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_3_ReceiveInboundMessage extends TestLib_Messaging
{
	/**
	 * Creates fresh attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testGetAttributes runs only after testWaitForAccepted. The list ends with
		// testUnsubscribe.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testInboundMessage","testWaitForAlerting", "testAccept", "testWaitForAccepted", "testGetAttributes",
				"testUnsubscribe" });
		// The title and content entries are defined for the inbound message steps.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"destination=mailbox@company.com",
				"content1=First text", 
				"content2=Second text", 
				"title=This is the title",
				"waitTime=5000"
		});
		return testAttributes;
	}
}
