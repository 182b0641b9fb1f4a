/*
 * Configures message forwarding on the messaging test library: the static factory orders inherited
 * steps and supplies the forward target.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_6_ForwardMessage extends TestLib_Messaging
{
	
	/**
	 * Returns fresh attributes with the per-method fixture and instantiation flags off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);

		// testForward follows testWaitForAlerting directly without testAccept, and
		// testWaitForEnded follows the forward.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testInboundMessage", "testWaitForAlerting", "testForward", "testWaitForEnded", "testUnsubscribe" });
		// forwardMailTo is the forward target. No content keys are defined.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"forwardMailTo=AgentB@agents.example",
				"title=This is the title",
				"waitTime=5000"
		});
		return testAttributes;
	}
}
