/*
 * Configures a user run on TestLib_User methods. It creates the user, subscribes, logs in and out
 * while waiting on the current workmode after each change, then unsubscribes.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test7_1_LoginLogout extends TestLib_User {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // testWaitForCurrentWorkmode appears twice, once after testLogin and once after testLogout, so
    // each workmode change is waited on before the next step.
    String [] testSet = { "testInstanceBcbUser",
                          "testSubscribe",
                          "testLogin",
                          "testWaitForCurrentWorkmode",
                          "testLogout",
                          "testWaitForCurrentWorkmode",
                          "testUnsubscribe"       
    };
    t.setTestSet(testSet);

    String agentA = "AgentA";
    
    // AgentAUserId takes the agentA value, so the entry becomes "AgentAUserId=AgentA".
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "AgentAUserId=" + agentA
    });

    return t;
  }
}
