package com.sap.bcb.test.bcb;

import com.sap.tc.jtools.jver.core.JverTestParameters;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

public class Test3_4_ForwardChat extends TestLib_Chat {

    /**
     * t and tx are one object, and the parameters are added to it through a further cast of t.
     */
    public static TestAttributesFix createTestAttributes() {

        TestAttributes t = new TestAttributes();
        t.setFixtureForMethod(false);
        t.setInstantiationForMethod(false);
        TestAttributesFix tx = (TestAttributesFix) t;

        // Both agents subscribe before the inbound chat is triggered, and each action is followed
        // by its wait step. Unsubscribing runs in reverse order, B before A.
        String testSet[] = {"testSubscribeA", "testSubscribeB", "testCcsTriggerInboundChat", "testWaitForAlertingA",
                            "testAcceptA", "testWaitForConnectedA", "testForwardA", "testWaitForAlertingB",
                            "testAcceptB", "testWaitForConnectedB", "testLeaveB", "testWaitForEndedB",
                            "testUnsubscribeB", "testUnsubscribeA"};
        tx.setTestSet(testSet);

        String chatLineAgentA     = "AgentA@agents.example";
        String chatLineAgentB     = "AgentB@agents.example";
        // The forward target is agent B's chat line, and testWaitForAlertingB and testAcceptB come
        // right after testForwardA in the set.
        String forwardTo          = chatLineAgentB;
        String chatSessionTitle   = "inbound chat session";
        String chatSessionPosting = "Hello, I have a question regarding BCB";
        String chatOriginator     = "customer@customer.example";

        ((JverTestParameters) t).defineParameters(new String[]{"chatLineAgentA=" + chatLineAgentA,
                                                               "AgentAUserId=Agent" + 'A',
                                                               "AgentALanguage=EN",
                                                               "chatLineAgentB=" + chatLineAgentB,
                                                               "AgentBUserId=Agent" + 'B',
                                                               "AgentBLanguage=DE",
                                                               "forwardChatTo=" + forwardTo,
                                                               "chatSessionTitle=" + chatSessionTitle,
                                                               "chatSessionPosting=" + chatSessionPosting,
                                                               "chatOriginator=" + chatOriginator,
                                                               "waitTime=5000"});

        return tx;
    }
}
