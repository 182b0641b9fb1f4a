/*
 * Configures a TestLib_User run that creates the user in one language and stores its workmode. It
 * then creates the user again in a second language and compares the workmode.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test8_1_LanguageDescriptionWorkmode extends TestLib_User {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
    
    // testStoreWorkmode must run before the second language instance. That way testCompareWorkmode
    // has the stored value to compare against.
    String [] testSet = { "testInstanceBcbUserLanguage1",
                          "testStoreWorkmode",
                          "testInstanceBcbUserLanguage2",
                          "testCompareWorkmode"
    };

    t.setTestSet(testSet);
    
    // The two languages must differ for the comparison to span languages; they are EN and DE here.
    String language1 = "EN";
    String language2 = "DE";
    String agentA = "AgentA";
    
    t.defineParameters(new String [] { 
      "waitTime=5000",
      "Language1=" + language1,
      "Language2=" + language2,
      "AgentAUserId=" + agentA
    });

    return t;
  }
}
