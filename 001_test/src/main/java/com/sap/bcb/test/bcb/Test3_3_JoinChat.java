/*
 * Configures a chat test run built on the inherited TestLib_Chat test methods.
 * createTestAttributes picks which of those methods run and in what order, then supplies the
 * name=value parameters they read. In the sequence, an inbound chat is triggered, agent A
 * subscribes, joins, posts and waits for postings, then leaves and unsubscribes.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test3_3_JoinChat extends TestLib_Chat {

  /**
   * Builds this run's configuration.
   */
  public static TestAttributesFix createTestAttributes() {

    TestAttributes t = new TestAttributes();
    t.setFixtureForMethod(false);
    t.setInstantiationForMethod(false);

    // Methods run in the listed order. testWaitForPosting appears twice: once after agent A's own
    // post and again after testCcsTriggerChatPosting.
    t.setTestSet(new String[]{"testCcsTriggerInboundChat", "testSubscribeA", "testGetChatSessionsA", "testJoinFirstA",
                              "testWaitForConnectedA", "testGetDialogA", "testPostMessageA", "testWaitForPosting",
                              "testCcsTriggerChatPosting", "testWaitForPosting", "testLeaveA", "testWaitForEndedA",
                              "testUnsubscribeA"});

    // These locals only feed the parameter strings below, so editing one changes what the
    // inherited tests receive under that name.
    String chatLineAgentA     = "AgentA@agents.example";
    String chatLineAgentB     = "AgentB@agents.example";
    String chatSessionTitle   = "inbound chat session";
    String chatSessionAgentA  = "Hello, I am agent A.";
    String chatSessionAgentB  = "Hello, I am agent B.";
    String chatSessionPosting = "Hello, I have a question regarding BCB";
    String chatOriginator     = "customer@customer.example";

    t.defineParameters(new String[]{"chatLineAgentA=" + chatLineAgentA,
                                    "AgentAUserId=AgentA",
                                    "AgentALanguage=EN",
                                    "chatLineAgentB=" + chatLineAgentB,
                                    "AgentBUserId=AgentB",
                                    "AgentBLanguage=DE",
                                    "chatSessionTitle=" + chatSessionTitle,
                                    "chatSessionPosting=" + chatSessionPosting,
                                    "chatSessionPostingA=" + chatSessionAgentA,
                                    "chatSessionPostingB=" + chatSessionAgentB,
                                    "chatOriginator=" + chatOriginator,
                                    "waitTime=5000"});

    return t;
  }
}
