/*
 * Configures a single-method TestLib_User run, testExceedMaxSubscriptions, and passes it a
 * subscription count.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test7_4_ExceedMaxSubscriptions extends TestLib_User {
	
	public static TestAttributesFix createTestAttributes() {
		
		TestAttributes t = new TestAttributes();
		
		t.setFixtureForMethod(false);
		t.setInstantiationForMethod(false);
	               
		String testSet[] = {"testExceedMaxSubscriptions"};
		t.setTestSet(testSet);	
		
 		// The count is a string, so the resulting parameter is "numberOfSubscriptions=30".
 		String numberOfSubscriptions = "30";
          
        t.defineParameters(new String[] {"numberOfSubscriptions=" + numberOfSubscriptions});
		return t;
	}
}
