/*
 * Configures a failing outgoing call on the CTI test library: the static factory lists inherited
 * steps in order and supplies their parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 * 
 */
public class Test1_2_OutgoingCallError extends TestLib_CTI
{

	/**
	 * Builds new attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testMakeError takes the place of testMake, and no testWaitForConnected follows it. Drop
		// and wait for ended still run before unsubscribe.
		testAttributes.setTestSet(new String[] { "testSubscribe",
				"testMakeError","testDrop", "testWaitForEnded","testUnsubscribe" });
		// The key is dialNumberError rather than dialNumber, so this list has no dialNumber entry.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumberError=+15550111",	
						"waitTime=5000"});
		return testAttributes;
	}

}
