/*
 * Configures a deflect scenario on the CTI test library: the static factory lists inherited steps
 * for an alerting call that is deflected without being accepted.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test1_5_Deflect extends TestLib_CTI
{
	/**
	 * Returns new attributes with the per-method fixture and instantiation flags turned off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// There is no testAccept or testDrop. testWaitForEnded follows testDeflect directly.
		testAttributes.setTestSet(
				new String[] { "testSubscribe",
						"testCcsStartScript",
						"testWaitForAlerting",
						"testDeflect",
						"testWaitForEnded",
						"testUnsubscribe"
						});
		// destNumber is the deflect target, and scriptName drives testCcsStartScript. No
		// dialNumber is defined.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"waitTime=5000",
						"destNumber=+15550105",
                    	"scriptName=INBOUND2"});
		return testAttributes;
	}
}
