/*
 * Configures an attached-data scenario on the CTI test library: a static factory lists inherited
 * step names in order and defines the parameters they use.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

/**
 * test case. 
 *
 */
public class Test1_11_IAD extends TestLib_CTI
{

	/**
	 * Returns a new attributes object, with the per-method fixture and instantiation flags turned
	 * off.
	 */
	public static TestAttributesFix createTestAttributes()
	{
		TestAttributesFix testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		// The twelve names include testWaitForIadChanged twice, once after the set and once after
		// the delete. Each change therefore has its own wait before the matching read-back step.
		testAttributes.setTestSet(
				new String[] { 
						"testSubscribe",
						"testMake",
						"testWaitForConnected",
						"testSetAttachedData",
						"testWaitForIadChanged",
						"testGetAttachedDataAfterSet",
						"testDeleteAttachedData",
						"testWaitForIadChanged",
						"testGetAttachedDataAfterDelete",
						"testDrop",
						"testWaitForEnded",
						"testUnsubscribe"});
		// attachedData is the one key here beyond the line, agent, dial number and waitTime
		// entries used by the basic outgoing call.
		testAttributes.defineParameters(
				new String[] {  
						"lineNumber=+15550100", 
						"AgentAUserId=AgentA",
						"AgentALanguage=EN", 
						"dialNumber=+15550101",
						"waitTime=5000",
						"attachedData=ExampleAttachedData"});		
		return testAttributes;
	}
}
