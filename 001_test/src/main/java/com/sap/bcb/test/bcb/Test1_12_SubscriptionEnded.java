/*
 * Configures a subscription-ended scenario on the CTI test library: the static factory orders
 * inherited steps and supplies the line and agent parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 *
 */
public class Test1_12_SubscriptionEnded extends TestLib_CTI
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
		// Unlike the other call scenarios, this list has no testUnsubscribe. It ends with a
		// shutdown step and a wait for subscription end. The trailing comma adds no element.
		testAttributes.setTestSet(
				new String[] { 
						"testSubscribe",
						"testMake",
						"testWaitForConnected",
						"testDrop",
						"testWaitForEnded",
						"testCcsSubEndedShutdown",
						"testWaitForSubscriptionEndedShutDown",});
		// The trailing comma here is also legal Java and does not add an empty parameter.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",
						"waitTime=5000",});
		return testAttributes;
	}
}
