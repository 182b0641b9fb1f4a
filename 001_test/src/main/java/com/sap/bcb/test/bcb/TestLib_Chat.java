/*
 * Drives chat scenarios for two agents, A and B, as a library of test steps that a test
 * configuration calls in sequence. Subscribing builds a BcbChatLine for each agent and registers
 * two inner event sinks on it. Those sinks store incoming chat sessions and postings in the fields
 * and notify one of three monitor objects. The wait steps block on those monitors until a status
 * id, a participant count or a new posting appears, or until waitTime runs out. The session fields
 * are filled only by events or by testGetChatSessionsA, so prepare and a subscribe must come
 * before the steps that use them. Remote steps look up a bean through JNDI to start a chat, post
 * to it and leave it from the originator's side, and the static stepOver and outputOn flags turn
 * steps into no-ops or silence console output.
 */
package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbChangedChatSessionAttributes;
import com.sap.bcb.BcbChangedItemAttributes;
import com.sap.bcb.BcbChatAddress;
import com.sap.bcb.BcbChatLine;
import com.sap.bcb.BcbChatPosting;
import com.sap.bcb.BcbChatSession;
import com.sap.bcb.BcbChatSessionPostingEventSink;
import com.sap.bcb.BcbContainer;
import com.sap.bcb.BcbContainerChangeEventSink;
import com.sap.bcb.BcbItem;
import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbTextElement;
import com.sap.bcb.ccs.CcsUserInterface;
import com.sap.bcb.ccs.CcsUserInterfaceHome;
import com.sap.bcb.common.Customizing;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.util.ArrayList;
import java.util.Date;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 *
 * Test library for item chat
 *
 */
public class TestLib_Chat extends Test {


    /**
     * Id returned by newChat in testCcsTriggerInboundChat and read by testCcsLeaveChatSession, so
     * the trigger step must run first; until then the field is null.
     */
    private String chatSessionId;

    /**
     * Chat lines built by subscribe, one per agent; unsubscribe and testGetChatSessionsA (line A
     * only) use them, so the agent must be subscribed first.
     */
    private BcbChatLine  bcbChatLineA;
    private BcbChatLine  bcbChatLineB;
    /**
     * Per-agent chat sessions, set by itemNew events whose chat line matches the agent's
     * parameter, or for A also by testGetChatSessionsA. Steps that act on a session throw
     * NullPointerException while it is null, and their catch turns that into a failed verify.
     */
    private BcbChatSession bcbChatSessionA;
    private BcbChatSession bcbChatSessionB;
    /**
     * Last posting delivered to newPosting; postMessage clears it before sending and
     * testWaitForPosting clears it after checking, so a wait only sees a posting that arrived
     * after the latest reset.
     */
    private BcbChatPosting bcbChatPosting;

    /**
     * log is the test's own writer from prepare. conLog and postLog are reassigned on every
     * subscribe call, and the sinks read these fields when events arrive, so all sinks write to
     * the writers of the most recent subscribe.
     */
    private TraceWriter log;
    private TraceWriter conLog;
    private TraceWriter postLog;
    /**
     * Monitors shared between the wait steps and the event sinks: the waits block on them and the
     * sink callbacks call notify while holding the same lock. They are created in prepare, and
     * synchronizing on one while it is null throws NullPointerException.
     */
    private Object statusChangeWait;
    private Object participantChangeWait;
    private Object postingWait;

    /**
     * Static, so the flag carries over between test instances; when true, each chat step calls
     * verify as passed and returns without touching the chat services.
     */
    private static boolean stepOver = false;
    /**
     * Static switch read only by testOutput; when false nothing is printed to the console, while
     * verify and the trace logs carry on as usual.
     */
    private static boolean outputOn = true;

    /**
     * Static factory for the framework's attributes. The steps pass sessions, chat lines and
     * monitors to each other through instance fields, which only works when one instance and one
     * prepare serve the whole sequence.
     */
    public static TestAttributesFix createTestAttributes() {
    
        TestAttributes ta = new TestAttributes();
    
        // Deactivate switches
        ta.setFixtureForMethod(false);
        ta.setInstantiationForMethod(false);
    
        // Execute only test method testBadCall
        String[] testSet = {"testBadCall"};
        // Only testBadCall is in the set, and it always fails, so running this library on its own
        // reports an error instead of running any chat steps.
        ta.setTestSet(testSet);
    
        // Test parameter
        String[] param = {"chatLineAgentA=AgentA@agents.example",
                          "AgentAUserId=AgentA",
                          "AgentALanguage=EN",
                          "chatLineAgentB=AgentB@agents.example",
                          "AgentBUserId=AgentB",
                          "AgentBLanguage=DE",
                          "chatSessionTitle=inbound chat session",
                          "chatSessionPosting=Hello, I have a question regarding BCB",
                          "chatSessionPostingA=Hello, I am agent A.",
                          "chatSessionPostingB=Hello, I am agent B.",
                          "chatOriginator=customer@customer.example",
                          "forwardChatTo=AgentB@agents.example",
                          "waitTime=5000"};
    
        // Each entry has the form key=value and is read back through getParameter. The wait steps
        // parse waitTime with Long.parseLong, so it must stay a plain integer count of
        // milliseconds, here 5000.
        ta.defineParameters(param);
    
        return ta;
    }

    // ---------------------------------------------------------------
    //
    // Subscribe, Unsubscribe Tests
    //
    // ---------------------------------------------------------------

    public void testSubscribeA () {
        subscribe("A");
    }

    public void testSubscribeB () {
        subscribe("B");
    }

    /**
     * Opens a BcbSession from the agent's user id and language, builds that agent's BcbChatLine on
     * the configured address, and registers fresh container and posting sinks on it. Any agent
     * string other than "A" is treated as B.
     */
    private void subscribe(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Subscribed successfully");

        // Step-over mode: report success and skip the work. The same guard opens every chat step
        // below.
        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "subscribe to chat line");

            // Create test sinks
            TstContainerEventSink  containerEventSink = new TstContainerEventSink();
            TstChatSessionPostingEventSink postingEventSink = new TstChatSessionPostingEventSink();
            // Both log fields are replaced here even when B is subscribed after A, so events on
            // line A are then written to B's writers.
            conLog = TraceWriter.getLog(containerEventSink);
            postLog = TraceWriter.getLog(postingEventSink);
        
            if (agent.equals("A")) {
                BcbSession session = new BcbSession(
                                          this.getParameter("AgentAUserId"),
                                          this.getParameter("AgentALanguage"));
                bcbChatLineA = new BcbChatLine(
                                                   session,
                                                   new BcbChatAddress(getParameter("chatLineAgentA")));
                // Both sinks must be registered before a session or a posting is expected, since
                // the session fields and bcbChatPosting are filled only from their callbacks.
                bcbChatLineA.registerEventSink(containerEventSink);
                bcbChatLineA.registerPostingEventSink(postingEventSink);
            }
            else {
                BcbSession session = new BcbSession(
                                          this.getParameter("AgentBUserId"),
                                          this.getParameter("AgentBLanguage"));
                bcbChatLineB = new BcbChatLine(
                                                   session,
                                                   new BcbChatAddress(getParameter("chatLineAgentB")));
                bcbChatLineB.registerEventSink(containerEventSink);
                bcbChatLineB.registerPostingEventSink(postingEventSink);
            }

            // The sent and received lines are printed once the call returns without an exception;
            // they are console markers, not a check of the messages that were exchanged.
            testOutput("sent", "IciContainer_subscribe_Request");
            testOutput("received", "IciContainer_subscribe_Response");
        }
        catch (Exception x) {
            // Any exception turns the step into a failure whose text is the exception's message;
            // every step below handles errors this way.
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }



    public void testPostMessageA () {
        postMessage("A");
    }

    public void testPostMessageB () {
        postMessage("B");
    }

    /**
     * Posts the agent's configured text on that agent's session, which itemNew or
     * testGetChatSessionsA must already have set.
     */
    private void postMessage(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Posted message successfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // Reset before posting, so a later testWaitForPosting waits for a posting that arrives
        // after this point and not for one left over from earlier.
        this.bcbChatPosting = null;

        // @test
        try {
        
            testOutput("step", "send chat contribution");

            if (agent.equals("A")) {
                bcbChatSessionA.postMessage(getParameter("chatSessionPostingA"));
            }
            else {
                bcbChatSessionB.postMessage(getParameter("chatSessionPostingB"));
            }

            testOutput("sent", "IciChatSession_postMessage_Request");
            testOutput("received", "IciChatSession_postMessage_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    public void testGetDialogA () {
        getDialog("A");
    }

    public void testGetDialogB () {
        getDialog("B");
    }

    /**
     * Requests the prior contributions of the agent's session. The result of getDialog is not
     * read, so the outcome depends only on whether the call throws.
     */
    private void getDialog(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Got dialog successfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "get prior chat contributions");

            if (agent.equals("A")) {
                bcbChatSessionA.getDialog();
            }
            else {
                bcbChatSessionB.getDialog();
            }

            testOutput("sent", "IciChatSession_getDialog_Request");
            testOutput("received", "IciChatSession_getDialog_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    /**
     * Passes unless reading agent A's participants throws; a null session or a null array ends in
     * the catch as a failure.
     */
    public void testGetParticipantsA () {

        boolean isTestOK = true;
        String errorText = new String("Got participants successfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "get all chat participants");

            BcbChatAddress[] participants = bcbChatSessionA.getParticipants();
            int numberOfParticipants = participants.length;

        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    public void testLeaveA () {
        leave("A");
    }

    public void testLeaveB () {
        leave("B");
    }

    /**
     * Sends leave for agent A's or B's session; as in the other per-agent helpers, any string
     * other than "A" selects B.
     */
    private void leave(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Left chat session successfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "leave chat session");

            if (agent.equals("A")) {
                bcbChatSessionA.leave();
            }
            else {
                bcbChatSessionB.leave();
            }

            testOutput("sent", "IciChatSession_leave_Request");
            testOutput("received", "IciChatSession_leave_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    public void testAcceptA () {
        accept("A");
    }

    public void testAcceptB () {
        accept("B");
    }

    /**
     * Accepts the agent's session, which must already have been set from an event or, for A, by
     * testGetChatSessionsA.
     */
    private void accept(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Accepted chat session succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "accept chat session");

            if (agent.equals("A")) {
                bcbChatSessionA.accept();
            }
            else {
                bcbChatSessionB.accept();
            }

            testOutput("sent", "IciItem_accept_Request");
            testOutput("received", "IciItem_accept_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    /**
     * Forwards agent A's session to the address in forwardChatTo; the session must already be set.
     */
    public void testForwardA () {

        boolean isTestOK = true;
        String errorText = new String("Chat session forwarded succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "forward chat session");

             bcbChatSessionA.forward("3", this.getParameter("forwardChatTo"));

            testOutput("sent", "IciItem_forward_Request");
            testOutput("received", "IciItem_forward_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    /**
     * Takes the first session on agent A's chat line as bcbChatSessionA, which fills the field
     * without waiting for an itemNew event. Chat line A must be subscribed first.
     */
    public void testGetChatSessionsA () {

        boolean isTestOK = true;
        String errorText = new String("Got chat sessions succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "get chat sessions");

            ArrayList chatSessions = bcbChatLineA.getItems();

            testOutput("sent", "IciChatLine_getSessions_Request");
            testOutput("received", "IciChatLine_getSessions_Response");

            // A null or empty list is turned into an exception, so the step fails with a readable
            // message rather than an index error.
            if (chatSessions == null || chatSessions.size() < 1) {
                throw new Exception("No chat sessions available in selected chat line");
            }
            // Only the first entry is used, so with several sessions the choice follows the order
            // of getItems. If the item is not a chat session the cast throws ClassCastException,
            // which the catch reports as a failure.
            bcbChatSessionA = (BcbChatSession)chatSessions.get(0);
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    /**
     * Joins A's session using agent A's own chat line address from the parameters.
     */
    public void testJoinFirstA () {

        boolean isTestOK = true;
        String errorText = new String("Joined chat session succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "send join request");

            bcbChatSessionA.join(new BcbChatAddress(getParameter("chatLineAgentA")));

            testOutput("sent", "IciChatSession_join_Request");
            testOutput("received", "IciChatSession_join_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    /**
     * Asks A's session to add agent B's chat line as a participant. The participant wait steps can
     * observe the new count through itemChanged.
     */
    public void testConferenceA () {

        boolean isTestOK = true;
        String errorText = new String("Created conference succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "send conference request");

             bcbChatSessionA.conference(new BcbChatAddress(getParameter("chatLineAgentB")));

            testOutput("sent", "IciChatSession_conference_Request");
            testOutput("received", "IciChatSession_conference_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }

    public void testUnsubscribeA () {
        unsubscribe("A");
    }

    public void testUnsubscribeB () {
        unsubscribe("B");
    }

    /**
     * Unregisters the event sink of the agent's chat line, which subscribe must have created for
     * that agent.
     */
    private void unsubscribe(String agent) {

        boolean isTestOK = true;
        String errorText = new String("Unsubscribed succesfully");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            testOutput("step", "unsubscribe to chat line");

            if (agent.equals("A")) {
                bcbChatLineA.unregisterEventSink();
            }
            else {
                bcbChatLineB.unregisterEventSink();
            }

            testOutput("sent", "IciContainer_unsubscribe_Request");
            testOutput("received", "IciContainer_unsubscribe_Response");
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

       verify(isTestOK, errorText);
    }



    // ---------------------------------------------------------------
    //
    // Wait for status changes
    //
    // ---------------------------------------------------------------

    public void testWaitForAlertingA () {
        // Status ids are passed as strings and compared with getCurrentStatus().getId(). The
        // literals "3" and "4" are used exactly as written, while the connected steps use the
        // BcbChatSession constant.
        waitForChat("3", "A");
    }

    public void testWaitForConnectedA () {
        waitForChat(BcbChatSession.IS_CONNECTED, "A");
    }

    public void testWaitForEndedA () {
        waitForChat("4", "A");
    }

    public void testWaitForAlertingB () {
        waitForChat("3", "B");
    }

    public void testWaitForConnectedB () {
        waitForChat(BcbChatSession.IS_CONNECTED, "B");
    }

    public void testWaitForEndedB () {
        waitForChat("4", "B");
    }

    /**
     * Both participant waits look only at agent A's session.
     */
    public void testWaitFor2Participants () {
        waitForChangeParticipantA(2);
    }

    public void testWaitFor3Participants () {
        waitForChangeParticipantA(3);
    }


    /**
     * Waits on statusChangeWait until the agent's session status id equals status or waitTime runs
     * out, then verifies the result. itemNew, itemChanged and itemDeleted are the callbacks that
     * notify this monitor.
     */
    private void waitForChat(String status, String agent) {

        boolean isTestOK = true;
        String errorText = new String("Waited succesfully for chat status change to : " + status);

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // Select the chat session of the agent
        BcbChatSession bcbChatSession = null;
        // The session is chosen here and again after every wake-up, because itemNew may replace
        // the field while this step waits.
        if (agent.equals("A")) {
            bcbChatSession = bcbChatSessionA;
        }
        else {
            bcbChatSession = bcbChatSessionB;
        }

        // @test
        try {
            // Prepare wait loop
            Date currentDate = new Date();
            String propWaitTime = getParameter("waitTime");
            long waitTime = Long.parseLong(propWaitTime);
            // Worked example: with waitTime 5000 and a start time of T ms, the loop stops entering
            // new waits once the clock reads T+5000 or later.
            long interruptTime = currentDate.getTime() + waitTime;

            testOutput("step", "wait " + waitTime + "ms for status " + status);

            // Wait for event
            while ((bcbChatSession == null || !bcbChatSession.getCurrentStatus().getId().equals(status)) && currentDate.getTime() < interruptTime) {
                // If the status already matches when the step starts, the loop condition is false
                // and no wait happens at all. Each pass waits for up to the full waitTime, and the
                // deadline is tested only between passes.
                synchronized (statusChangeWait) {
                    try {
                        // An InterruptedException from wait is only logged; the loop then checks
                        // the status and the deadline again.
                        statusChangeWait.wait(waitTime);
                    }
                    catch (Exception e) {
                            log.writeText(TraceWriter.SEVER_ERROR, "waitForChat", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
                currentDate = new Date();

                if (agent.equals("A")) {
                    bcbChatSession = bcbChatSessionA;
                }
                else {
                    bcbChatSession = bcbChatSessionB;
                }
            }

            // Check wait outcome
            if (bcbChatSession == null || !bcbChatSession.getCurrentStatus().getId().equals(status)) {
                // Reached on timeout or when the session never appeared. If a session exists, its
                // id and current status are also logged so the two cases can be told apart.
                isTestOK = false;
                errorText = "Chat status wait time out. Status " + status + " not received in last " + waitTime + "ms";
                testOutput("failed", errorText);
                log.writeText(TraceWriter.SEVER_WARNING, "waitForChat", errorText);
                if (bcbChatSession != null) {
                    log.writeText(TraceWriter.SEVER_WARNING, "waitForChat", "Chat session Id / status: " + bcbChatSession.getId() + " / " + bcbChatSession.getCurrentStatus().getId());
                }
            }
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

        verify(isTestOK, errorText);
    }

    /**
     * Same wait pattern as waitForChat, but on participantChangeWait: it compares
     * getNumParticipants of agent A's session with number. itemChanged notifies this monitor when
     * the participants change.
     */
    private void waitForChangeParticipantA(int number) {

        boolean isTestOK = true;
        String errorText = new String("Waited succesfully for participant number change : " + String.valueOf(number));

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }


        // @test
        try {
            // Prepare wait loop
            Date currentDate = new Date();
            String propWaitTime = getParameter("waitTime");
            long waitTime = Long.parseLong(propWaitTime);
            long interruptTime = currentDate.getTime() + waitTime;

            testOutput("step", "wait " + waitTime + "ms for participant number " + String.valueOf(number));

            // Wait for event
            while ((bcbChatSessionA == null || bcbChatSessionA.getNumParticipants() != number) && currentDate.getTime() < interruptTime) {
                // bcbChatSessionA is read again on each loop test, so a session that itemNew sets
                // during the wait is seen without keeping a local copy.
                synchronized (participantChangeWait) {
                    try {
                        participantChangeWait.wait(waitTime);
                    }
                    catch (Exception e) {
                            log.writeText(TraceWriter.SEVER_ERROR, "waitForChangeParticipantA", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
                currentDate = new Date();
            }

            // Check wait outcome
            if (bcbChatSessionA == null || bcbChatSessionA.getNumParticipants() != number) {
                // Example: waiting for 3 while the session still reports 2 when waitTime ends
                // lands here, and the log records the session id and the count 2.
                isTestOK = false;
                errorText = "Chat participant number change wait time out. Number " + String.valueOf(number) + " not received in last " + waitTime + "ms";
                testOutput("failed", errorText);
                log.writeText(TraceWriter.SEVER_WARNING, "waitForChangeParticipantA", errorText);
                if (bcbChatSessionA != null) {
                    log.writeText(TraceWriter.SEVER_WARNING, "waitForChangeParticipantA", "Chat session Id / number of participants: " + bcbChatSessionA.getId() + " / " + String.valueOf(bcbChatSessionA.getNumParticipants()));
                }
            }
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

        verify(isTestOK, errorText);
    }

    /**
     * Waits on postingWait until newPosting stores a posting in bcbChatPosting or waitTime passes.
     */
    public void testWaitForPosting() {

        boolean isTestOK = true;
        String errorText = new String("Waited succesfully for new posting");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
        
            // Prepare wait loop
            Date currentDate = new Date();
            String propWaitTime = getParameter("waitTime");
            long waitTime = Long.parseLong(propWaitTime);
            long interruptTime = currentDate.getTime() + waitTime;

            testOutput("step", "wait " + waitTime + "ms for new posting");

            // Wait for event
            while (bcbChatPosting == null && currentDate.getTime() < interruptTime) {
                // If a posting arrived before this step, the loop is skipped and the step passes
                // at once. Only the reset in postMessage stops an older posting from counting.
                synchronized (postingWait) {
                    try {
                        postingWait.wait(waitTime);
                    }
                    catch (Exception e) {
                            log.writeText(TraceWriter.SEVER_ERROR, "waitForPosting", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
                currentDate = new Date();
            }

            // Check wait outcome
            if (bcbChatPosting == null) {
                isTestOK = false;
                errorText = "Posting wait time out. New posting not received in last " + waitTime + "ms";
                testOutput("failed", errorText);
                log.writeText(TraceWriter.SEVER_WARNING, "waitForPosting", errorText);
            }
        }
        catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
            testOutput("failed", errorText);
        }

        // Cleared after both success and timeout (only the step-over return skips it), so the next
        // wait needs a fresh posting.
        bcbChatPosting = null;

       verify(isTestOK, errorText);
    }

    // ---------------------------------------------------------------
    //
    // Command Centre Services
    //
    // ---------------------------------------------------------------

    public void testCcsTriggerInboundChat () {

        // Starts an inbound chat from chatOriginator to agent A's chat line, with the configured
        // title and first posting, and keeps the returned id for testCcsLeaveChatSession. Unlike
        // the chat steps, a failure here prints no console line.
        boolean isTestOK = true;
        String errorText = new String("Chat triggered");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
            // The bean is looked up in the naming context from Customizing, and
            // PortableRemoteObject.narrow converts the remote reference to the home interface
            // before the cast; create then returns the remote interface.
            Context ctx = Customizing.getInitialContext();
            Object ref  = ctx.lookup("CcsUserInterfaceBean");
            
            CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.
            narrow(ref, CcsUserInterfaceHome.class);

            CcsUserInterface ccsUi = home.create();
            // Both addresses go through BcbChatAddress and its toString(), the same
            // conversion itemNew applies to the chat line parameters.
            String from = new BcbChatAddress(getParameter("chatOriginator")).toString();
            String to = new BcbChatAddress(getParameter("chatLineAgentA")).toString();
            // The returned id replaces any id kept from an earlier trigger.
            chatSessionId = ccsUi.newChat(from, to, getParameter("chatSessionTitle"), getParameter("chatSessionPosting"));
            
        } catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
        }



       verify(isTestOK, errorText);
    }

    /**
     * Leaves the session started by testCcsTriggerInboundChat on behalf of the originator. Run it
     * after the trigger, because chatSessionId is null before then.
     */
    public void testCcsLeaveChatSession() {
        
        boolean isTestOK = true;
        String errorText = new String("Left chat session");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
            Context ctx = Customizing.getInitialContext();
            Object ref  = ctx.lookup("CcsUserInterfaceBean");
            
            CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.
            narrow(ref, CcsUserInterfaceHome.class);

            CcsUserInterface ccsUi = home.create();
            String originator = new BcbChatAddress(getParameter("chatOriginator")).toString();
            ccsUi.leaveSession(chatSessionId, originator);
                        
        } catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
        }

       verify(isTestOK, errorText);
    }

    /**
     * Posts chatSessionPosting into agent A's current session as the originator, so
     * bcbChatSessionA must be set first.
     */
    public void testCcsTriggerChatPosting () {
        boolean isTestOK = true;
        String errorText = new String("Script started");

        if (true == stepOver) {
            verify(isTestOK, errorText);
            return;
        }

        // @test
        try {
            Context ctx = Customizing.getInitialContext();
            Object ref  = ctx.lookup("CcsUserInterfaceBean");
            
            CcsUserInterfaceHome home = (CcsUserInterfaceHome) PortableRemoteObject.
            narrow(ref, CcsUserInterfaceHome.class);

            CcsUserInterface ccsUi = home.create();
            // Unlike the other remote steps, this one passes the originator as the raw parameter
            // string, not in the form produced by BcbChatAddress.
            ccsUi.newChatPosting(bcbChatSessionA.getId(), getParameter("chatOriginator").toString(), getParameter("chatSessionPosting"));
            
        } catch (Exception x) {
            errorText = x.getMessage();
            isTestOK = false;
        }


       verify(isTestOK, errorText);
    }


    // ---------------------------------------------------------------
    //
    // Test ressource preparation
    //
    // ---------------------------------------------------------------

    public void prepare()
    {
        // Creates the three monitors that the waits and the sinks synchronize on; this must run
        // before any wait step or event delivery, since both lock on these fields.
        postingWait = new Object();
        statusChangeWait = new Object();
        participantChangeWait = new Object();

        // Writer for this test's own errors and warnings, used by the wait steps.
        log = TraceWriter.getLog(this);
    }


    public void cleanUp()
    {
    }

    // ---------------------------------------------------------------
    //
    // Test control
    //
    // ---------------------------------------------------------------

    public void testSwitchStepOver () {
        // Toggles the static step-over flag, which stays in effect for later steps and instances
        // until it is toggled again.
        stepOver = !stepOver;
        Boolean out = new Boolean(stepOver);
        verify(true, "Step Over is now: " + out.toString());
    }

    public void testSwitchOutputOn () {

        if (true == stepOver) {
            verify(true, "StepOver, OutputOn was not switched!");
            return;
        }

        // Reached only when step-over is off, so output cannot be switched while steps are being
        // skipped.
        outputOn = !outputOn;
        Boolean out = new Boolean(outputOn);
        verify(true, "OutputOn is now: " + out.toString());
    }

    public void testBadCall () {
        // Always fails; this is the only method in the default test set, so running the library
        // directly reports this message.
        verify(false, "Do not call TestLib directly! Call a child test case class or use a JVer configuration file!", "@todo");
    }

    
    // --------------------------------------------------------------------------
    //
    //  Utility methods
    //
    // --------------------------------------------------------------------------

    /**
     *
     * @param type String : "step", "sent", "received", "failed", "arbitrary"
     */
    private void testOutput(String type, String output) {

        if (false == outputOn) {
            return;
        }

        // A type other than the five listed prints nothing.
        if (type.equals("step")) {
            System.out.println("\n|");
            System.out.println("\n|Test step: " + output);
        }
        else if (type.equals("sent")) {
            System.out.println("| - SOAP message sent to CC: " + output);
        }
        else if (type.equals("received")) {
            System.out.println("| - SOAP message received: " + output);
        }
        else if (type.equals("failed")) {
            System.out.println("| - failed: " + output);
        }
        else if (type.equals("arbitrary")) {
            System.out.println("| - " + output);
        }
    }

    // --------------------------------------------------------------------------
    //
    //  Tst implementation of BCB event sinks
    //
    // --------------------------------------------------------------------------


    class TstContainerEventSink implements BcbContainerChangeEventSink {

        /**
         * The container callbacks only log and print; session bookkeeping and waking the waiters
         * happen in the item callbacks.
         */
        public void containerChanged(final BcbContainer container) {

            testOutput("received", "IciEvent_containerChanged_Request");

            String entryId = conLog.writeEntry("containerChanged");
            conLog.writeText(TraceWriter.SEVER_INFO, "containerChanged", "Event received: Container has changed!");
            conLog.writeExit("containerChanged", entryId);
        }
        /**
         * Records a new item as agent A's or B's session and wakes one status waiter, so
         * waitForChat can select the session again.
         */
        public void itemNew(BcbItem item) {

               BcbTextElement chatStatus = item.getCurrentStatus();
               testOutput("received", "IciEvent_chatChanged_Request (" + chatStatus.getId() + "/" + chatStatus.getDescription() + ")");

                String entryId = conLog.writeEntry("itemNew");

                // Get chatline
                try {
                    // The cast sits inside the try, so an item that is not a chat session is
                    // logged as an error and the notify below still runs.
                    BcbChatSession bcbChatSessionTmp = (BcbChatSession)item;
                    String chatline = bcbChatSessionTmp.getChatLine().toString();
                    // Both sides go through BcbChatAddress and its toString(), so the
                    // event's chat line and the parameter are compared in the same string form. A
                    // chat line that matches neither agent leaves both session fields unchanged.
                    if (chatline.equals(new BcbChatAddress(getParameter("chatLineAgentA")).toString())) {
                        bcbChatSessionA = bcbChatSessionTmp;
                    }
                    else if (chatline.equals(new BcbChatAddress(getParameter("chatLineAgentB")).toString())) {
                        bcbChatSessionB = bcbChatSessionTmp;
                    }
                }
                catch (Exception e) {
                    conLog.writeText(TraceWriter.SEVER_ERROR, "itemNew", "Could not get chatline! Reason: " + e.getMessage());
                }

                conLog.writeText(TraceWriter.SEVER_INFO, "itemNew", "Event received: New item!");
                // notify wakes at most one thread waiting on statusChangeWait; that waiter then
                // checks its own condition again.
                synchronized (statusChangeWait) {
                    try {
                        statusChangeWait.notify();
                    }
                    catch (Exception e) {
                        conLog.writeText(TraceWriter.SEVER_ERROR, "itemNew", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
                conLog.writeExit("itemNew", entryId);
        }

        /**
         * Wakes the status waiters, the participant waiters or both, depending on which attributes
         * the event marks as changed.
         */
        public void itemChanged(BcbItem item, BcbChangedItemAttributes bcbCIA) {

               BcbTextElement chatStatus = item.getCurrentStatus();
               testOutput("received", "IciEvent_chatChanged_Request (" + chatStatus.getId() + "/" + chatStatus.getDescription() + ")");

            String entryId = conLog.writeEntry("itemChanged");
            conLog.writeText(TraceWriter.SEVER_INFO, "itemChanged", "Event received: Item changed!");
            conLog.writeText(TraceWriter.SEVER_INFO, "itemChanged", "Status: " + chatStatus.getId() + "/" + chatStatus.getDescription());
            // The cast assumes chat-session attributes; anything else throws ClassCastException
            // out of the callback before either notify.
            BcbChangedChatSessionAttributes bcbCCSA = (BcbChangedChatSessionAttributes)bcbCIA;

            if (bcbCCSA.isCurrentStatusChanged()) {
                synchronized (statusChangeWait) {
                    try {
                        statusChangeWait.notify();
                    }
                    catch (Exception e) {
                        conLog.writeText(TraceWriter.SEVER_ERROR, "itemChanged", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
            }

            // Participant waiters read getNumParticipants themselves, so this notify only has to
            // signal that a change happened.
            if (bcbCCSA.isParticipantsChanged()) {
                synchronized (participantChangeWait) {
                    try {
                        participantChangeWait.notify();
                    }
                    catch (Exception e) {
                        conLog.writeText(TraceWriter.SEVER_ERROR, "itemChanged", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
            }

            conLog.writeExit("itemChanged", entryId);
        }
        /**
         * A deleted item also wakes one status waiter, so a waitForChat loop checks again instead
         * of sleeping until its timeout.
         */
        public void itemDeleted(BcbItem item, BcbChangedItemAttributes bcbCIA) {

               BcbTextElement chatStatus = item.getCurrentStatus();
               testOutput("received", "IciEvent_chatChanged_Request (" + chatStatus.getId() + "/" + chatStatus.getDescription() + ")");

                String entryId = conLog.writeEntry("itemDeleted");
                conLog.writeText(TraceWriter.SEVER_INFO, "itemDeleted", "Event received: Item deleted!");
                synchronized (statusChangeWait) {
                    try {
                        statusChangeWait.notify();
                    }
                    catch (Exception e) {
                        conLog.writeText(TraceWriter.SEVER_ERROR, "itemDeleted", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                    }
                }
                conLog.writeExit("itemDeleted", entryId);
        }
        public void containerDeleted(BcbContainer container) {

               testOutput("received", "IciEvent_containerChanged_Request (Deleted)");

                String entryId = conLog.writeEntry("containerDeleted");
                conLog.writeText(TraceWriter.SEVER_INFO, "containerDeleted", "Event received: Container has been deleted!");
                conLog.writeExit("containerDeleted", entryId);
        }
        /**
         * The reason is printed with its id and description, and the session fields are left as
         * they are.
         */
        public void subscriptionEnded(BcbTextElement reason) {

                testOutput("received", "IciEvent_subscriptionEnded_Request (" + reason.getId() + "/" + reason.getDescription() + ")");

                String entryId = conLog.writeEntry("subscriptionEnded");
                conLog.writeText(TraceWriter.SEVER_INFO, "subscriptionEnded", "Event received: Subscription ended, reason: " + reason.getId());
                conLog.writeExit("subscriptionEnded", entryId);
        }
    }

    /**
     * Receives new postings for a chat line; subscribe registers a new instance each time it runs.
     */
    class TstChatSessionPostingEventSink implements BcbChatSessionPostingEventSink {

        public void newPosting(final BcbChatPosting posting) {

            testOutput("received", "IciEvent_chatNewPosting_Request");
            String entryId = postLog.writeEntry("newPosting");
            postLog.writeText(TraceWriter.SEVER_INFO, "newPosting", "Event received: new posting");

            // Stored before the notify, so the waiting loop finds a non-null posting when it
            // wakes. A second posting that arrives before the wait reads the field overwrites the
            // first.
            bcbChatPosting = posting;

            // Wakes one thread waiting in testWaitForPosting; if no thread is waiting, the stored
            // field still lets a later wait pass at once.
            synchronized (postingWait) {
                try {
                    postingWait.notify();
                }
                catch (Exception e) {
                    postLog.writeText(TraceWriter.SEVER_ERROR, "itemNew", "Event could not be propagated to itemEvent! Reason: " + e.getMessage());
                }
            }

            postLog.writeExit("newPosting", entryId);

        }
    }
}
