/*
 * Configures a successful outbound message on the messaging test library: the static factory
 * orders inherited steps and defines their parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_1_SendMessageOk extends TestLib_Messaging
{
	/**
	 * Builds new attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// Two content steps run between testCreateMessage and testSend, so content is set before
		// the send and the wait for sent.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testCreateMessage","testSetContent1","testSetContent2", "testSend", 
				"testWaitForSent","testUnsubscribe" });
		// content1 and content2 supply the two content steps. There is no title entry here.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"destination=mailbox@company.com",
				"content1=First text", 
				"content2=Second text", 
				"waitTime=5000"
		});
		return testAttributes;
	}
}
