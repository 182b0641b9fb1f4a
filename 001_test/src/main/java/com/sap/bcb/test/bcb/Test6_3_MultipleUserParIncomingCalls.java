package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test6_3_MultipleUserParIncomingCalls extends TestLib_User {

	/**
	 * Runs testMultipleUsers alone. The key numberOfUsers takes the value of userCount, so the
	 * local name and the key differ.
	 */
	public static TestAttributesFix createTestAttributes() {
		
		TestAttributes t = new TestAttributes();
		t.setFixtureForMethod(false);
		t.setInstantiationForMethod(false);
		
		String testSet[] = {"testMultipleUsers"};
		t.setTestSet(testSet);	
		
//		 default values for this test
		String perfWaitTime = "150000";			// time to wait for processing the test
		String numberOfCalls = "3";					// number of incoming calls per agent
		// With these defaults, 5 agents at 3 calls each give 15 calls.
		String userCount = "5"; 					// number of agents 
			
			
        t.defineParameters(new String[] {	"perfWaitTime=" 	+  perfWaitTime,
																	"numberOfCalls=" 	+  numberOfCalls,
																	"numberOfUsers=" 	+  userCount});
		return t;
	}
}
