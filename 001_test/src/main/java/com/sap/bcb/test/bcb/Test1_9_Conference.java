/*
 * Configures a three-way conference on the CTI test library: the static factory orders sixteen
 * inherited steps that consult, conference, drop a party and then drop the call.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_9_Conference extends TestLib_CTI
{	
	/**
	 * Returns fresh attributes with the per-method fixture and instantiation flags turned off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testConference is followed by waits for the consult call to end and for the conferenced
		// state. testDropParty and its change wait come before the final testDrop.
		testAttributes.setTestSet(
				new String[] { "testSubscribe", 
						"testCcsStartScript", 
						"testWaitForAlerting",
						"testAccept",
						"testWaitForConnected",
						"testConsult",
						"testWaitForHold",
						"testWaitForConsConnected",
						"testConference",
						"testWaitForConsEnded",
						"testWaitForConferenced",
						"testDropParty",
						"testWaitForCallDropPartyChange",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe" });
		// These parameters match the warm transfer and alternate scenarios entry for entry.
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
