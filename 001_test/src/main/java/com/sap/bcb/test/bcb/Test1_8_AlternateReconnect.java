/*
 * Configures an alternate and reconnect scenario on the CTI test library: the static factory lists
 * twenty inherited steps that swap between the main call and a consult call.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_8_AlternateReconnect extends TestLib_CTI 
{
	/**
	 * Creates new attributes with the per-method fixture and instantiation flags set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testAlternate appears twice. The first occurrence is followed by waits for connected and
		// consult hold, and the second by waits for hold and consult connected, so the two calls
		// swap states each time. testReconnect then waits for the consult call to end before
		// testDrop.
		testAttributes.setTestSet(
				new String[] { "testSubscribe", 
						"testCcsStartScript", 
						"testWaitForAlerting",
						"testAccept",
						"testWaitForConnected",
						"testConsult",
						"testWaitForHold",
						"testWaitForConsConnected",
						"testAlternate",
						"testWaitForConnected",
						"testWaitForConsHold",
						"testAlternate",
						"testWaitForHold",
						"testWaitForConsConnected",
						"testReconnect",
						"testWaitForConnected",
						"testWaitForConsEnded",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe" });
		// This is the same parameter set as the warm transfer scenario.
		testAttributes.defineParameters(
				new String[] {  "lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",
						"destNumber=+15550105",
						"waitTime=5000",
                        "scriptName=INBOUND2"});
		return testAttributes;
	}
}
