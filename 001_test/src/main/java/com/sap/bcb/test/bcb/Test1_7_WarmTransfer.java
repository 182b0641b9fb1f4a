/*
 * Configures a warm transfer on the CTI test library: the static factory orders inherited steps
 * for an accepted incoming call, a consult call and a transfer.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_7_WarmTransfer extends TestLib_CTI 
{
	/**
	 * Returns fresh attributes with the per-method fixture and per-method instantiation flags off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// After testConsult, the list waits for the first call to hold and the consult call to
		// connect before testTransfer. It then waits for both calls to end. There is no testDrop.
		testAttributes.setTestSet(
				new String[] { "testSubscribe", 
						"testCcsStartScript", 
						"testWaitForAlerting",
						"testAccept",
						"testWaitForConnected",
						"testConsult",
						"testWaitForHold",
						"testWaitForConsConnected",
						"testTransfer",
						"testWaitForEnded",
						"testWaitForConsEnded",
						"testUnsubscribe" });
		// dialNumber is defined even though testMake is not in this list. destNumber and
		// scriptName support the consult and script steps.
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
