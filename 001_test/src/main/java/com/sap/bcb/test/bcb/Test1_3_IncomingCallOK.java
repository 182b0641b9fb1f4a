/*
 * Configures an incoming call on the CTI test library: the static factory orders inherited steps
 * for a script-started call that is accepted, then dropped.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 * 
 */
public class Test1_3_IncomingCallOK extends TestLib_CTI
{

	/**
	 * Returns new attributes with the per-method fixture and instantiation flags off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testCcsStartScript and testWaitForAlerting take the place of testMake, so testAccept
		// must come before testWaitForConnected.
		testAttributes.setTestSet(new String[] { "testSubscribe",
						"testCcsStartScript",
						"testWaitForAlerting",
						"testAccept",
						"testWaitForConnected",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe"
						});
		// There is no dialNumber here. scriptName names the script that testCcsStartScript
		// receives.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"waitTime=5000",
                        "scriptName=INBOUND2"});
		return testAttributes;
	}
}
