package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.core.JverTestParameters;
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
		TestAttributesFix tx = (TestAttributesFix)t;
		
		String testSet[] = {"testMultipleLogon"};
		tx.setTestSet(testSet);	
		
		 // default values for this test		
		String numberOfLogons = "5"; //number of times each agent logs on and logs off
            
        ((JverTestParameters) t).defineParameters(new String[] {	"numberOfLogons=" + numberOfLogons});
		return tx;
	}
}
