/*
 * Configures a listen scenario on the CTI test library: the static factory returns attributes that
 * name inherited test steps in order, plus the key=value parameters those steps read.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 *
 */
public class Test1_10_Listen extends TestLib_CTI
{
	/**
	 * Builds a fresh attributes object on every call, with the per-method fixture and per-method
	 * instantiation flags both set to false.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// testListen sits between testWaitForConnected and testDrop. The trailing comma after the
		// last name is legal Java and adds no element.
		testAttributes.setTestSet(
				new String[] { 
						"testSubscribe",
						"testMake",
						"testWaitForConnected",
						"testListen",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe",});
		// Only this list defines the supervisor user, language and number, alongside the agent
		// line entries and scriptName.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",	
						"SupervisorUserId=Supervisor",
						"SupervisorLanguage=EN",
						"superNumber=+15550110",
						"waitTime=5000",
                        "scriptName=INBOUND2"});
		return testAttributes;
	}
}
