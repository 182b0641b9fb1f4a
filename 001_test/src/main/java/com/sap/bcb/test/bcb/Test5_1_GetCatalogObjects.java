/*
 * Configures a monitoring run that calls testInstanceBcbMonitor and then testGetCatalogObjects
 * from TestLib_Monitoring.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test5_1_GetCatalogObjects extends TestLib_Monitoring {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    String [] testSet = { "testInstanceBcbMonitor",
                          "testGetCatalogObjects"
    };
    t.setTestSet(testSet);

    // No name=value parameters are defined. The array passed is empty, not null.
    t.defineParameters(new String [] { 
    });

    return t;
  }
}
