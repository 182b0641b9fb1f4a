/*
 * Configures a monitoring run that calls testInstanceBcbMonitor and then testGetCatalogInstances
 * from TestLib_Monitoring.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test5_2_GetCatalogInstances extends TestLib_Monitoring {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    String [] testSet = { "testInstanceBcbMonitor",
                          "testGetCatalogInstances"
    };
    t.setTestSet(testSet);

    // objecttype=15 is the only parameter for this run. The same entry appears in
    // Test5_4_SubscribeToAgent.
    t.defineParameters(new String [] { 
      "objecttype=15"
    });

    return t;
  }
}
