/*
 * Configures a blind transfer on the CTI test library: the static factory orders inherited steps
 * and defines parameters for an outgoing call that is then transferred.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_6_BlindTransfer extends TestLib_CTI
{	
	/**
	 * Builds new attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testBlindTransfer replaces testDrop, and testWaitForEnded follows the transfer directly.
		testAttributes.setTestSet(
				new String[] { "testSubscribe", 
						"testMake", 
						"testWaitForConnected",
						"testBlindTransfer",
						"testWaitForEnded",
						"testUnsubscribe" });
		// dialNumber is used by testMake, and destNumber is the transfer target.
		testAttributes.defineParameters(
				new String[] {  "lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",
						"destNumber=+15550105",
						"waitTime=5000"});
		return testAttributes;
	}
}
