/*
 * Configures a monitoring run that calls testInstanceBcbMonitor, then subscribes to channel and
 * queue, waits and unsubscribes, using TestLib_Monitoring methods.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test5_5_SubscribeToChannelAndQueue extends TestLib_Monitoring {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // testWait sits between testSubscribeToChannelAndQueue and testUnsubscribe, so the
    // subscription stays open while it runs.
    String [] testSet = { "testInstanceBcbMonitor",
                          "testSubscribeToChannelAndQueue",
                          "testWait",
                          "testUnsubscribe"
    };
    t.setTestSet(testSet);

    // Same waitTime and timePeriod strings as the system subscription run.
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "timePeriod=500"
    });

    return t;
  }
}
