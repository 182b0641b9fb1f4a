/*
 * Configures the basic outgoing call scenario on the CTI test library by naming six inherited
 * steps in order and their parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 *
 */
public class Test1_1_OutgoingCallOK extends TestLib_CTI
{

	/**
	 * Returns fresh attributes with the per-method fixture and instantiation flags turned off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// The order is subscribe, make, wait for connected, drop, wait for ended, unsubscribe.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testMake", "testWaitForConnected","testDrop", "testWaitForEnded","testUnsubscribe" });
		// dialNumber is the target of testMake. waitTime=5000 is shared by the wait steps.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",	
						"waitTime=5000"});
		return testAttributes;
	}
}
