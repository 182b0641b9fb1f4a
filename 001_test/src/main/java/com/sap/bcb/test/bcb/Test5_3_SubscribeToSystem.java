/*
 * Configures a monitoring run that calls testInstanceBcbMonitor, then subscribes to the system,
 * waits and unsubscribes, all using TestLib_Monitoring methods.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test5_3_SubscribeToSystem extends TestLib_Monitoring {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // testWait sits between subscribing and unsubscribing, so the subscription stays open for that
    // step.
    String [] testSet = { "testInstanceBcbMonitor",
                          "testSubscribeToSystem",
                          "testWait",
                          "testUnsubscribe"
    };
    t.setTestSet(testSet);

    // Both values are passed as strings: waitTime=5000 and timePeriod=500.
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "timePeriod=500"
    });

    return t;
  }
}
