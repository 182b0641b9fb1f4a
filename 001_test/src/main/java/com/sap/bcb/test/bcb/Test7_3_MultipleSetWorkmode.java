package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test7_3_MultipleSetWorkmode extends TestLib_User {

	/**
	 * Only numberOfLogons is defined, as the text "5". No agent id or waitTime is set for this
	 * test.
	 */
	public static TestAttributesFix createTestAttributes() {
		
		TestAttributes t = new TestAttributes();
		t.setFixtureForMethod(false);
		t.setInstantiationForMethod(false);
		
		String testSet[] = {"testMultipleLogon"};
		t.setTestSet(testSet);	
		
		 // default values for this test		
		String numberOfLogons = "5"; //number of times each agent logs on and logs off
            
        t.defineParameters(new String[] {	"numberOfLogons=" + numberOfLogons});
		return t;
	}
}
