/*
 * Configures a failing outbound message on the messaging test library: the static factory lists
 * inherited steps and the parameters they read.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test cases for BCB messaging. 
 *
 */
public class Test2_2_SendMessageError extends TestLib_Messaging
{
	/**
	 * Returns new attributes with the per-method fixture and instantiation flags off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);

		// testSetErrorContent replaces the two content steps. testWaitForErrorStatus follows
		// testWaitForSent, so the sent event is awaited before the error status.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testCreateMessage", "testSetErrorContent","testSend", "testWaitForSent","testWaitForErrorStatus","testUnsubscribe" });
		// errorDestination is the one key here absent from the successful send. content1, content2
		// and title are defined as well.
		testAttributes.defineParameters(new String[] {
				"AgentAUserId=AgentA", 
				"destination=mailbox@company.com",
				"errorDestination=error@company.com",
				"content1=First text", 
				"content2=Second text", 
				"title=This is the title",
				"waitTime=5000"
		});
		return testAttributes;
	}
}
