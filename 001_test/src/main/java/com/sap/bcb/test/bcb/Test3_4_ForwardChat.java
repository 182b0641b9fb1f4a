/*
 * Configures a chat forwarding run on the inherited TestLib_Chat methods. Both agents subscribe,
 * an inbound chat is triggered, and agent A accepts and forwards it. Agent B is then awaited,
 * accepts and leaves. createTestAttributes returns the method order together with the name=value
 * parameters those methods read.
 */
package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test3_4_ForwardChat extends TestLib_Chat {

    /**
     * Builds this run's configuration.
     */
    public static TestAttributesFix createTestAttributes() {

        TestAttributes t = new TestAttributes();
        t.setFixtureForMethod(false);
        t.setInstantiationForMethod(false);

        // Both subscriptions come before the trigger. After the forward, agent B goes through
        // alerting and connection waits. The unsubscriptions run in reverse order, B first and
        // then A.
        String testSet[] = {"testSubscribeA", "testSubscribeB", "testCcsTriggerInboundChat", "testWaitForAlertingA",
                            "testAcceptA", "testWaitForConnectedA", "testForwardA", "testWaitForAlertingB",
                            "testAcceptB", "testWaitForConnectedB", "testLeaveB", "testWaitForEndedB",
                            "testUnsubscribeB", "testUnsubscribeA"};
        t.setTestSet(testSet);

        String chatLineAgentA     = "AgentA@agents.example";
        String chatLineAgentB     = "AgentB@agents.example";
        String forwardTo          = chatLineAgentB;
        String chatSessionTitle   = "inbound chat session";
        String chatSessionPosting = "Hello, I have a question regarding BCB";
        String chatOriginator     = "customer@customer.example";

        t.defineParameters(new String[]{"chatLineAgentA=" + chatLineAgentA,
                                        "AgentAUserId=AgentA",
                                        "AgentALanguage=EN",
                                        "chatLineAgentB=" + chatLineAgentB,
                                        "AgentBUserId=AgentB",
                                        "AgentBLanguage=DE",
                                        "forwardChatTo=" + forwardTo,
                                        "chatSessionTitle=" + chatSessionTitle,
                                        "chatSessionPosting=" + chatSessionPosting,
                                        "chatOriginator=" + chatOriginator,
                                        "waitTime=5000"});

        return t;
    }
}
