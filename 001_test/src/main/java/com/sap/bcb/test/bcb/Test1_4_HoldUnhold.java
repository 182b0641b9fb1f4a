/*
 * Configures a hold and unhold scenario on the CTI test library through one static factory that
 * orders inherited steps and defines parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_4_HoldUnhold extends TestLib_CTI
{	
	/**
	 * Creates fresh attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testWaitForConnected appears twice: once after the make and again after testUnhold. The
		// second occurrence confirms the return from the hold state before testDrop.
		testAttributes.setTestSet(
				new String[] { "testSubscribe", 
						"testMake", 
						"testWaitForConnected",
						"testHold",
						"testWaitForHold",
						"testUnhold",
						"testWaitForConnected",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe" });
		// These are the same five entries used by the basic outgoing call.
		testAttributes.defineParameters(
				new String[] {  "lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",
						"waitTime=5000"});
		return testAttributes;
	}

}
