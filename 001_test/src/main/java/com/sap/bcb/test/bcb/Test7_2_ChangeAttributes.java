/*
 * Configures a user run on TestLib_User methods that changes channels, queues and addresses. Each
 * set step is followed by its wait step. The run opens with a subscription and closes by
 * unsubscribing.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test7_2_ChangeAttributes extends TestLib_User {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // Set and wait methods alternate in pairs, so each change is waited on before the next change
    // starts.
    String [] testSet = { "testInstanceBcbUser",
                          "testSubscribe",
                          "testSetCurrentChannels",      
                          "testWaitForCurrentChannels",
                          "testSetCurrentQueues",
                          "testWaitForCurrentQueues",
                          "testSetAddresses",
                          "testWaitForAddresses",
                          "testUnsubscribe"
    };
    t.setTestSet(testSet);

    String agentA = "AgentA";
    // The channel ints are concatenated, giving "currentChannel1=2" and "currentChannel2=3".
    int channel1 = 2;
    int channel2 = 3;
    String mailAddress1 = "\"new1\"<new1@mail.example>";
    String mailAddress2 = "new2@mail.example";
    
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "AgentAUserId=" + agentA,
      "currentChannel1=" + channel1,
      "currentChannel2=" + channel2,
      "newMailAddress1=" + mailAddress1,
      "newMailAddress2=" + mailAddress2
    });

    return t;
  }
}
