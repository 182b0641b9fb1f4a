/*
 * Configures a monitoring run that reads catalog objects and instances, subscribes to an agent,
 * waits and unsubscribes, all using TestLib_Monitoring methods.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test5_4_SubscribeToAgent extends TestLib_Monitoring {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // Both catalog calls come before testSubscribeToAgent. testWait runs while the subscription is
    // still open.
    String [] testSet = { "testInstanceBcbMonitor",
                          "testGetCatalogObjects",
                          "testGetCatalogInstances",
                          "testSubscribeToAgent",
                          "testWait",
                          "testUnsubscribe"
    };
    t.setTestSet(testSet);

    // objecttype=15 is the same value that Test5_2 uses. Here it is passed alongside waitTime and
    // timePeriod.
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "timePeriod=500",
      "objecttype=15"
    });

    return t;
  }
}
