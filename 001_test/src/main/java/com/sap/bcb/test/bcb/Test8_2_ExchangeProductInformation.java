/*
 * Configures a TestLib_System run of testCheckCompatibilityOk. Version strings and agent A's user
 * and language are passed as name=value parameters.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test8_2_ExchangeProductInformation extends TestLib_System {
    
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);
        
    // The test set lists only testCheckCompatibilityOk.
    String testSet[] = { "testCheckCompatibilityOk" };
    t.setTestSet(testSet);

    // Version numbers are passed as strings, e.g. "compatibleVersion=3.99".
    String compatibleVersion = "3.99";

    String incompatibleVersion = "2.99";
    
    String agentA = "AgentA";
    String agentLang = "EN";
    
    // Agent values are passed under the same AgentAUserId and AgentALanguage names that the CTI
    // runs use.
    t.defineParameters(new String [] {
      "compatibleVersion=" + compatibleVersion,
      "incompatibleVersion=" + incompatibleVersion,
      "AgentAUserId=" + agentA,
      "AgentALanguage=" + agentLang
    });
    
    return t;
  }
}
