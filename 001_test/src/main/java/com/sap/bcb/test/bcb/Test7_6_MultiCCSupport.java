/*
 * Configures a TestLib_User run with three user-creation variants: a plain one, one with an
 * unknown value and one with a list. All three read AgentAUserId.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test7_6_MultiCCSupport extends TestLib_User {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // The plain testInstanceBcbUser runs first, ahead of the two variant methods.
    String [] testSet = { "testInstanceBcbUser",
                          "testInstanceBcbUserCcUnknown",
                          "testInstanceBcbUserCcList"
    };
    t.setTestSet(testSet);

    String agentA = "AgentA";
    
    t.defineParameters(new String [] { 
      "AgentAUserId=" + agentA
    });

    return t;
  }
}
