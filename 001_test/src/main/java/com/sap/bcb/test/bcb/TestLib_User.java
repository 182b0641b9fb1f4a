/*
 * Exercises the BcbUser client API: logging on through a BcbSession, building user objects,
 * changing workmode, channels, queues and addresses, subscribing change events, and multi-user
 * stress runs. Most single-step tests share the testUser field, so one of the instance tests must
 * run before testStoreWorkmode, testLogin, testSubscribe and similar methods. testStoreWorkmode
 * must run before testCompareWorkmode. TstUserChangeEventSink records incoming events in boolean
 * flags and wakes waitForUser through the userAttributeChangeWait monitor, so testSubscribe must
 * precede the wait tests. prepare creates that monitor and the log, and must run before anything
 * that uses them.
 */
package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbAddress;
import com.sap.bcb.BcbChangedUserAttributes;
import com.sap.bcb.BcbChatAddress;
import com.sap.bcb.BcbChatLine;
import com.sap.bcb.BcbContactCenter;
import com.sap.bcb.BcbContainer;
import com.sap.bcb.BcbFolder;
import com.sap.bcb.BcbMailAddress;
import com.sap.bcb.BcbPhoneAddress;
import com.sap.bcb.BcbPhoneCall;
import com.sap.bcb.BcbPhoneLine;
import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbSystem;
import com.sap.bcb.BcbTextElement;
import com.sap.bcb.BcbUser;
import com.sap.bcb.BcbUserChangeEventSink;
import com.sap.bcb.common.PerformanceMonitor;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.util.Date;

public class TestLib_User extends Test {

	public TestLib_User() {

	}

	/**
	 * Supplies the default parameters that the test methods read through getParameter, as
	 * name=value strings. waitTime bounds each waitForUser call and perfWaitTime bounds the
	 * stress-test polling. numberOfUsers, numberOfCalls and numberOfLogons size the stress runs.
	 * The pairs currentChannel1/currentChannel2 and newMailAddress1/newMailAddress2 are the two
	 * values the set tests switch between.
	 */
	public static TestAttributesFix createTestAttributes() {
		TestAttributes testAttributes = new TestAttributes();
		testAttributes.setFixtureForMethod(false);
		testAttributes.setInstantiationForMethod(false);
		testAttributes.setTestSet(new String[] { "" });
		testAttributes.defineParameters(new String[] { "waitTime=5000",
				"perfWaitTime=150000", "numberOfUsers=5", "numberOfCalls=3",
				"numberOfLogons=5", "AgentAUserId=AgentA", "Language1=EN",
				"Language2=DE", "currentChannel1=2", "currentChannel2=3",
				"newMailAddress1=new1@test.example", "newMailAddress2=new2@test.example" });
		return testAttributes;
	}

	/**
	 * Until this runs, log and userAttributeChangeWait are null. Synchronizing on a null
	 * userAttributeChangeWait in userChanged or waitForUser would throw a NullPointerException.
	 */
	public void prepare() {
		// prepare system wide logging
		log = TraceWriter.getLog(this);

		// Objects for wait and notify to avoid "busy waiting"
		userAttributeChangeWait = new Object();
	}

	public void cleanUp() {
	}

	/**
	 * Non-static inner class, so its callbacks write the outer test's change flags directly and
	 * log through the outer logEH field.
	 */
	class TstUserChangeEventSink implements BcbUserChangeEventSink {
		/**
		 * Sets eventReceived for every event and one extra flag for each attribute group reported
		 * as changed. It then wakes a thread blocked in waitForUser. The flags are written before
		 * the notify, so the woken waiter sees them when it rechecks.
		 */
		public void userChanged(BcbUser user, BcbChangedUserAttributes bcbCUA) {
			testOutput("received", "IciEvent_userChanged_Request");
			String EHText = "userChanged";
			String ref = logEH.writeEntry(EHText);
			eventReceived = true;
			if (bcbCUA.isCurrentWorkmodeChanged()) {
				currentWorkmodeChanged = true;
				BcbTextElement workmode = user.getCurrentWorkmode();
				testOutput("info", "workmode changed: " + workmode.getId()
						+ "/" + workmode.getDescription());
				EHText = "current workmode changed: " + workmode.getId() + "/"
						+ workmode.getDescription();
				logEH.writeText(TraceWriter.SEVER_INFO, "userChanged", EHText);
			}
			if (bcbCUA.isCurrentChannelsChanged()) {
				currentChannelsChanged = true;
				// The returned channels are not kept; the same applies to the queue and address
				// reads below.
				user.getCurrentChannels();
				testOutput("info", "current channels changed");
				EHText = "current channels changed";
				logEH.writeText(TraceWriter.SEVER_INFO, "userChanged", EHText);
			}
			if (bcbCUA.isCurrentQueuesChanged()) {
				currentQueuesChanged = true;
				user.getCurrentQueues();
				testOutput("info", "current queues changed");
				EHText = "current queues changed";
				logEH.writeText(TraceWriter.SEVER_INFO, "userChanged", EHText);
			}
			if (bcbCUA.isAddressesChanged()) {
				addressesChanged = true;
				user.getAddresses();
				testOutput("info", "addresses changed");
				EHText = "addresses changed";
				logEH.writeText(TraceWriter.SEVER_INFO, "userChanged", EHText);
			}
			// notify is only legal while holding the monitor; outside this block it would throw
			// IllegalMonitorStateException. It wakes at most one waiting thread.
			synchronized (userAttributeChangeWait) {
				try {
					userAttributeChangeWait.notify();
				} catch (Exception exc) {
					log.writeText(
							TraceWriter.SEVER_ERROR,
							"userChanged",
							"Event could not be propagated to userEvent. Reason: "
									+ exc.getMessage());
				}
			}
			// The ref returned by writeEntry above pairs this exit record with its entry.
			logEH.writeExit("userChanged", ref);
		}

		/**
		 * Only logs the end reason. It sets no flag and sends no notify, so a waitForUser in
		 * progress keeps waiting until its deadline.
		 */
		public void subscriptionEnded(BcbTextElement reason) {
			testOutput("received", "IciEvent_subscriptionEnded_Request" + " ("
					+ reason.getId() + "/" + reason.getDescription() + ")");
			String EHText = "subscriptionEnded";
			String ref = logEH.writeEntry(EHText);
			logEH.writeText(TraceWriter.SEVER_INFO, "subscriptionEnded",
					"Event received: Subscription ended, reason: "
							+ reason.getId());
			logEH.writeExit(EHText, ref);
		}
	}

	/**
	 * Logs on to the default contact center and stores the new BcbUser in the shared testUser
	 * field for later test steps. Any exception becomes a failed verify carrying the exception
	 * message. The sent/received lines are printed only after the constructor has returned.
	 */
	private void instanceBcbUser(String agent, String loginUser, String loginLanguage) {
		boolean bRes = true;
		String description = "Constructed BcbUser object";
		try {

			testOutput("step", "logon to the default contact center as user '"
					+ loginUser + "' with language '" + loginLanguage
					+ "' and create BCB user object for '" + agent + "'");
			BcbSession bcbSession = new BcbSession(loginUser, loginLanguage);
			testUser = new BcbUser(bcbSession, agent);

			testOutput("sent", "IciUser_getAttributes_Request");
			testOutput("received", "IciUser_getAttributes_Response");

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Same as the overload above, but passes an explicit contact center id to BcbSession.
	 * testInstanceBcbUserCcUnknown calls it with null.
	 */
	private void instanceBcbUser(String agent, String loginUser, String loginLanguage, String loginCC) {
		boolean bRes = true;
		String description = "Constructed BcbUser object";
		try {

			testOutput("step", "logon to contact center '" + loginCC
					+ "' as user '" + loginUser + "' with language '"
					+ loginLanguage + "' and create BCB user object for '"
					+ agent + "'");
			BcbSession bcbSession = new BcbSession(loginUser, loginLanguage,
					loginCC);
			testUser = new BcbUser(bcbSession, agent);

			testOutput("sent", "IciUser_getAttributes_Request");
			testOutput("received", "IciUser_getAttributes_Response");

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * The same id serves as both logon user and agent, with the logon language fixed to EN.
	 */
	public void testInstanceBcbUser() {
		instanceBcbUser(getParameter("AgentAUserId"), getParameter("AgentAUserId"),
				"EN");
	}

	public void testInstanceBcbUserLanguage1() {
		instanceBcbUser(getParameter("AgentAUserId"), getParameter("AgentAUserId"),
				getParameter("Language1"));
	}

	public void testInstanceBcbUserLanguage2() {
		instanceBcbUser(getParameter("AgentAUserId"), getParameter("AgentAUserId"),
				getParameter("Language2"));
	}

	/**
	 * Passes null as the contact center id to see how BcbSession handles it.
	 */
	public void testInstanceBcbUserCcUnknown() {
		instanceBcbUser(getParameter("AgentAUserId"), getParameter("AgentAUserId"), "EN",
				null);
	}

	/**
	 * Logs on once per contact center that BcbSystem reports. User "Agent" + i goes to ccs[i], so
	 * index 2 logs on as Agent2 at the third center. A failure does not stop the loop, and
	 * description keeps the message of the last failure. With no contact centers the loop is
	 * skipped and the test passes.
	 */
	public void testInstanceBcbUserCcList() {
		boolean bRes = true;
		String description = "Constructed BcbUser object";
		BcbContactCenter[] ccs = BcbSystem.getContactCenters();
		BcbUser[] users = new BcbUser[ccs.length];

		for (int i = 0; i < ccs.length; i++) {
			try {
				testOutput("step", "logon to contact center '" + ccs[i].getId()
						+ "' as user 'Agent" + i
						+ "' with language EN and create BCB user object for 'Agent"
						+ i + "'");

				BcbSession bcbSession = new BcbSession("Agent" + i, "EN", ccs[i].getId());
				users[i] = new BcbUser(bcbSession, "Agent" + i);

				testOutput("sent", "IciUser_getAttributes_Request");
				testOutput("received", "IciUser_getAttributes_Response");

			} catch (Exception exc) {
				description = exc.getMessage();
				testOutput("failed", description);
				bRes = false;
			}
		}
		verify(bRes, description);
	}

	/**
	 * Creates subscriptionCount users, each with its own session and event sink, then unregisters
	 * all of them in a second loop. The local testUser array hides the shared field. A failure
	 * anywhere skips the remaining subscriptions and all unsubscriptions.
	 */
	public void testExceedMaxSubscriptions() {
		boolean bRes = true;
		String description = "Reaching the maximum number of subscriptions is handled ok";

		// name of this test case method
		String method = new String("testExceedMaxSubscriptions");

		int subscriptionCount = Integer.parseInt(getParameter("numberOfSubscriptions"));
		BcbUser[] testUser = new BcbUser[subscriptionCount];
		TstUserChangeEventSink[] testUserEvents = new TstUserChangeEventSink[subscriptionCount];

		try {

			// create, subscribe and unsubscribe testUser
			testOutput("step", "Creation and subscription of "
					+ subscriptionCount + " BcbUsers:");
			for (int i = 0; i < subscriptionCount; i++) {
				testOutput("info", "subscribe user " + i);

				// create BCB user object
				BcbSession bcbSession = new BcbSession("Agent" + i, "EN");
				testUser[i] = new BcbUser(bcbSession, "Agent" + i);

				// subscribe the BCB user object for the updates
				testUserEvents[i] = new TstUserChangeEventSink();
				// logEH is reassigned on every pass, so all sinks end up logging through the log
				// of the last sink created.
				logEH = TraceWriter.getLog(testUserEvents[i]);
				testUser[i].registerEventSink(testUserEvents[i]);

			}

			testOutput("step", "Unsubscription of " + subscriptionCount
					+ " BcbUsers:");
			for (int i = 0; i < subscriptionCount; i++) {
				testOutput("info", "unsubscribe user " + i);

				// unsubscribe the BCB user object for the updates
				testUser[i].unregisterEventSink();

			}

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;

		}
		verify(bRes, description);
	}

	/**
	 * Uses one user, Agent1, with five containers: three folders, a phone line and a chat line. It
	 * then cycles numberOfLogons times through registering all five on CTI.tstEventSink, workmode
	 * "2", unregistering, and workmode "1". With numberOfLogons=5 that makes 25 registrations, 25
	 * unregistrations and 10 workmode changes.
	 */
	public void testMultipleLogon() {
		boolean bRes = true;
		String description = "Stress test ok";
		String method = new String("testMultipleLogon");
		TestLib_CTI CTI = new TestLib_CTI();

		int numberOfLogons = Integer.parseInt(getParameter("numberOfLogons"));
		BcbContainer[] testContainers = new BcbContainer[5];
		String username = "";

		try {

			username = "Agent1";

			BcbSession bcbSession;

			testOutput("info", username);

			bcbSession = new BcbSession(username, "EN");
			BcbUser testUser = new BcbUser(bcbSession, username);
			TstUserChangeEventSink testEvents = new TstUserChangeEventSink();
			logEH = TraceWriter.getLog(testEvents);
			testUser.registerEventSink(testEvents);

			testContainers[0] = new BcbFolder(bcbSession, username,
					"inbox");
			testContainers[1] = new BcbFolder(bcbSession, username,
					"draft");
			testContainers[2] = new BcbFolder(bcbSession, username,
					"sent");
			BcbAddress[] addresses = testUser.getAddresses();

			boolean phoneFound = false;
			boolean chatFound = false;
			for (int i = 0; i < addresses.length; i++) {
				// Addresses on channel "1" are cast to BcbPhoneAddress and those on channel "3" to
				// BcbChatAddress; only the first match of each is used. If none is found, slot 3
				// or 4 stays null and the first registerEventSink on it throws, which the catch
				// reports as a failure.
				if (!phoneFound && addresses[i].getChannel().equals("1")) {
					BcbPhoneAddress phoneAddress = (BcbPhoneAddress) addresses[i];
					testContainers[3] = new BcbPhoneLine(bcbSession,
							phoneAddress);
					phoneFound = true;
				}
				if (!chatFound && addresses[i].getChannel().equals("3")) {
					BcbChatAddress chatAddress = (BcbChatAddress) addresses[i];
					testContainers[4] = new BcbChatLine(bcbSession, chatAddress);
					chatFound = true;
				}
			}

			// subscription
			for (int j = 0; j < numberOfLogons; j++) {
				for (int i = 0; i < 5; i++) {
					testContainers[i].registerEventSink(CTI.tstEventSink);
				}
				// The same workmode ids as testLogin ("2") and testLogout ("1").
				testUser.setCurrentWorkmode("2");
				for (int i = 0; i < 5; i++) {
					testContainers[i].unregisterEventSink();
				}
				testUser.setCurrentWorkmode("1");
			}

			testUser.unregisterEventSink();

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;

		}
		verify(bRes, description);
	}

	/**
	 * Gives each user five container slots at index i*5 to i*5+4, in the order inbox, draft, sent,
	 * phone, chat. For example, user 2 owns slots 10 to 14. After all slots are registered,
	 * CTI.testCcsParIncomingCall produces calls. The method then polls CTI.numOfEndedCalls until
	 * it reaches the per-user call count times numOfUsers, or perfWaitTime runs out.
	 */
	public void testMultipleUsers() {
		boolean bRes = true;
		String description = "Stress test ok";

		// name of this test case method
		String method = new String("testMultipleUsers");
		TestLib_CTI CTI = new TestLib_CTI();

		int numOfUsers = Integer.parseInt(getParameter("numberOfUsers"));
		int numOfCalls = Integer.parseInt(getParameter("numberOfCalls"));
		BcbContainer[] testContainers = new BcbContainer[numOfUsers * 5];
		BcbUser[] testUser = new BcbUser[numOfUsers];

		try {

			CTI.prepare();
			CTI.setNumOfCalls(Long.parseLong(getParameter("numberOfCalls")));

			// registering users
			for (int i = 0; i < numOfUsers; i++) {
				String username = "Agent" + i;

				BcbSession bcbSession;

				testOutput("info", username);

				bcbSession = new BcbSession(username, "EN");
				testUser[i] = new BcbUser(bcbSession, username);
				TstUserChangeEventSink testEvents = new TstUserChangeEventSink();
				logEH = TraceWriter.getLog(testEvents);
				testUser[i].registerEventSink(testEvents);
				testUser[i].setCurrentWorkmode("2");

				testContainers[i * 5 + 0] = new BcbFolder(bcbSession,
						username, "inbox");
				testContainers[i * 5 + 1] = new BcbFolder(bcbSession,
						username, "draft");
				testContainers[i * 5 + 2] = new BcbFolder(bcbSession,
						username, "sent");
				BcbAddress[] addresses = testUser[i].getAddresses();

				boolean phoneFound = false;
				boolean chatFound = false;
				for (int j = 0; j < addresses.length; j++) {
					if (!phoneFound && addresses[j].getChannel().equals("1")) {
						BcbPhoneAddress phoneAddress = (BcbPhoneAddress) addresses[j];
						testContainers[i * 5 + 3] = new BcbPhoneLine(
								bcbSession, phoneAddress);
						phoneFound = true;
					}
					if (!chatFound && addresses[j].getChannel().equals("3")) {
						BcbChatAddress chatAddress = (BcbChatAddress) addresses[j];
						testContainers[i * 5 + 4] = new BcbChatLine(
								bcbSession, chatAddress);
						chatFound = true;
					}
				}
			}

			// subscription
			for (int i = 0; i < numOfUsers * 5; i++) {
				testContainers[i].registerEventSink(CTI.tstEventSink);
			}

			// create dummy calls
			CTI.testCcsParIncomingCall();
			// Multiplied by numOfUsers below, giving the total expected. With the defaults, if
			// this returns 3, the target is 3 × 5 = 15 ended calls.
			long numOfExpectedCalls = CTI.getNumOfCalls();

			Date startTime = new Date();

			// wait for phone call changes
			long waitTime = Long.parseLong(getParameter("perfWaitTime"));
			long waitUntil = startTime.getTime() + waitTime;
			testOutput("step", "wait " + waitTime + "ms to process "
					+ String.valueOf(numOfExpectedCalls * numOfUsers)
					+ " calls");
			Date currTime = startTime;
			// Both conditions are only checked between 10-second waits. A run can therefore pass
			// the perfWaitTime deadline by up to about 10 s; with 150000 ms that is roughly 15
			// polls at most.
			while ((currTime.getTime() < waitUntil)
					&& (numOfExpectedCalls * numOfUsers > CTI.numOfEndedCalls)) {

				// using java-wait instead of testcase-wait method
				// no notification
				synchronized (this) {
					try {
						this.wait(10000);
						testOutput("step",
								"Processed calls so far (status ended): "
										+ String.valueOf(CTI.numOfEndedCalls));
						testOutput("step",
								"Expected number of calls             : "
										+ String.valueOf(numOfExpectedCalls * numOfUsers));
					} catch (Exception e) {
						log.writeText(TraceWriter.SEVER_ERROR, method,
								"Wait for phone call status change failed: "
										+ e.getMessage());
					}
				}
				currTime = new Date();
			}

			// Unsubscribes containers first, then returns each user to workmode "1" and ends its
			// user subscription.
			for (int i = 0; i < numOfUsers * 5; i++) {
				testContainers[i].unregisterEventSink();
			}

			for (int i = 0; i < numOfUsers; i++) {
				testUser[i].setCurrentWorkmode("1");
				testUser[i].unregisterEventSink();
			}

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
			// a failure skips the loops above: end the subscriptions made so far
			for (int i = 0; i < numOfUsers * 5; i++) {
				try { if (testContainers[i] != null) testContainers[i].unregisterEventSink(); } catch (Exception e) {}
			}
			for (int i = 0; i < numOfUsers; i++) {
				try { if (testUser[i] != null) testUser[i].unregisterEventSink(); } catch (Exception e) {}
			}
		}
		verify(bRes, description);
	}

	/**
	 * Registers only each user's first channel-1 phone line. A separate "supervisor" session then
	 * dials every user's line numberOfCalls times, pausing 100 ms after each dial. Defaults give 5
	 * × 3 = 15 dials, with at least 1.5 s of pauses. The span from user creation through
	 * unsubscription is timed with PerformanceMonitor, and CTI's performance monitoring and switch
	 * output are switched on for the run.
	 */
	public void testMultipleUsersOut() {
		boolean bRes = true;
		String description = "Stress test ok";

		// name of this test case method
		String method = new String("testMultipleUsersOut");
		TestLib_CTI CTI = new TestLib_CTI();

		int numOfUsers = Integer.parseInt(getParameter("numberOfUsers"));
		int numOfCallsPerUser = Integer.parseInt(getParameter("numberOfCalls"));
		BcbPhoneLine[] testContainers = new BcbPhoneLine[numOfUsers];
		BcbUser[] testUser = new BcbUser[numOfUsers];

		try {

			CTI.prepare();
			CTI.setNumOfCalls(Long.parseLong(getParameter("numberOfCalls")));
			// Switched on before timing starts; testPerfMonOffAndLog at the end switches it off
			// again.
			CTI.testPerfMonOn();
			CTI.testSwitchOutputOn();

			// start test section timing
			long perfStart = PerformanceMonitor.getTimeStamp();

			// registering users
			for (int i = 0; i < numOfUsers; i++) {
				String username = "Agent" + i;

				BcbSession bcbSession;

				testOutput("info", username);

				bcbSession = new BcbSession(username, "EN");

				testUser[i] = new BcbUser(bcbSession, username);
				TstUserChangeEventSink testEvents = new TstUserChangeEventSink();
				logEH = TraceWriter.getLog(testEvents);
				testUser[i].registerEventSink(testEvents);

				testUser[i].setCurrentWorkmode("2");

				BcbAddress[] addresses = testUser[i].getAddresses();

				boolean phoneFound = false;
				for (int j = 0; j < addresses.length; j++) {
					if (!phoneFound && addresses[j].getChannel().equals("1")) {
						BcbPhoneAddress phoneAddress = (BcbPhoneAddress) addresses[j];
						testContainers[i] = new BcbPhoneLine(bcbSession,
								phoneAddress);
						phoneFound = true;
					}
				}
			}

			// subscription
			for (int i = 0; i < numOfUsers; i++) {
				testContainers[i].registerEventSink(CTI.tstEventSink);
			}

			// Caller side of the test: calls come from this session's line rather than from the
			// agents' own sessions.
			BcbSession bcbSession = new BcbSession("supervisor", "EN");
			BcbPhoneLine testLine = new BcbPhoneLine(bcbSession, new BcbPhoneAddress(
					"+15550109999"));
			for (int i = 0; i < numOfUsers; i++) {
				for (int j = 0; j < numOfCallsPerUser; j++) {
					BcbPhoneCall testCall = testLine.createPhoneCall();
					// The target is the id of user i's registered phone line, so each call should
					// show up on that user's subscription.
					testCall.dial(testContainers[i].getId());
					synchronized (this) {
						try {
							// Spaces consecutive dials 100 ms apart; an interruption is ignored
							// and dialing simply continues.
							this.wait(100);
						} catch (Exception e) {

						}
					}
				}
			}

			// As in testMultipleUsers, this is multiplied by numOfUsers to get the ended-call
			// target for the polling loop.
			long numOfExpectedCalls = CTI.getNumOfCalls();

			Date startTime = new Date();

			// wait for phone call changes
			long waitTime = Long.parseLong(getParameter("perfWaitTime"));
			long waitUntil = startTime.getTime() + waitTime;
			testOutput("step", "wait " + waitTime + "ms to process "
					+ String.valueOf(numOfExpectedCalls * numOfUsers)
					+ " calls");
			Date currTime = startTime;
			while ((currTime.getTime() < waitUntil)
					&& (numOfExpectedCalls * numOfUsers > CTI.numOfEndedCalls)) {

				// using java-wait instead of testcase-wait method
				// no notification
				synchronized (this) {
					try {
						this.wait(10000);
						testOutput("step",
								"Processed calls so far (status ended): "
										+ String.valueOf(CTI.numOfEndedCalls));
						testOutput("step",
								"Expected number of calls             : "
										+ String.valueOf(numOfExpectedCalls * numOfUsers));
					} catch (Exception e) {
						log.writeText(TraceWriter.SEVER_ERROR, method,
								"Wait for phone call status change failed: "
										+ e.getMessage());
					}
				}
				currTime = new Date();
			}

			for (int i = 0; i < numOfUsers; i++) {
				testContainers[i].unregisterEventSink();
			}

			for (int i = 0; i < numOfUsers; i++) {
				testUser[i].setCurrentWorkmode("1");
				testUser[i].unregisterEventSink();
			}

			// end test section timing
			PerformanceMonitor.endOfSection("TestLib_User", method, "Entire test run",
					perfStart, "");

			// Only reached when no exception occurred; the catch below does not switch performance
			// monitoring off.
			CTI.testPerfMonOffAndLog();

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;

		}
		verify(bRes, description);
	}

	/**
	 * Saves the current workmode in lastWorkmode for a later testCompareWorkmode. Fails through
	 * the catch if testUser has not been created yet.
	 */
	public void testStoreWorkmode() {
		boolean bRes = true;
		String description = "Current workmode stored";
		try {
			testOutput("step", "get current workmode");
			lastWorkmode = testUser.getCurrentWorkmode();
			testOutput("info", "workmode stored: '" + lastWorkmode.getDescription()
					+ "'");
		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Passes only if the workmode id equals the stored one and its description differs from it. A
	 * changed id is reported first; only with an equal id are the descriptions compared.
	 */
	public void testCompareWorkmode() {
		boolean bRes = true;
		String description = "Workmode descriptions are different";
		try {
			testOutput("step", "compare current workmode");
			BcbTextElement currWorkmode = testUser.getCurrentWorkmode();
			testOutput("info", "current workmode is: '"
					+ currWorkmode.getDescription() + "'");
			if (!lastWorkmode.getId().equals(currWorkmode.getId())) {
				description = "Id of workmode has changed";
				testOutput("failed", description);
				bRes = false;
			} else if (lastWorkmode.getDescription().equals(
					currWorkmode.getDescription())) {
				description = "Descriptions of workmode do not differ";
				testOutput("failed", description);
				bRes = false;
			}
		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Sets workmode "2", the id this class uses for being logged on; testLogout sets "1".
	 */
	public void testLogin() {
		boolean bRes = true;
		String description = "Login succesful";
		try {
			testOutput("step", "login of user '" + getParameter("AgentAUserId") + "'");
			testUser.setCurrentWorkmode("2");
			testOutput("sent", "IciUser_setWorkmode_Request");
			testOutput("received", "Iciuser_setWorkmode_Response");
		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	public void testLogout() {
		boolean bRes = true;
		String description = "Logout succesful";
		try {
			testOutput("step", "logout of user '" + getParameter("AgentAUserId") + "'");
			testUser.setCurrentWorkmode("1");
			testOutput("sent", "IciUser_setWorkmode_Request");
			testOutput("received", "Iciuser_setWorkmode_Response");

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Replaces the user's whole address list with a single mail address. If the first current
	 * address equals newMailAddress1, the list becomes [newMailAddress2]; otherwise, including
	 * when there are no addresses, it becomes [newMailAddress1].
	 */
	public void testSetAddresses() {
		boolean bRes = true;
		String description = "Set addresses succesfully";
		try {
			// Overwritten on every branch below; the empty array is never sent.
			BcbAddress[] newAddresses = new BcbAddress[] {};

			testOutput("step", "set addresses");

			BcbAddress[] currentAddresses = testUser.getAddresses();
			BcbMailAddress newMailAddress1 = new BcbMailAddress(getParameter("newMailAddress1"));
			BcbMailAddress newMailAddress2 = new BcbMailAddress(getParameter("newMailAddress2"));
			if (currentAddresses.length > 0) {
				if (currentAddresses[0].equals(newMailAddress1))
					newAddresses = new BcbAddress[] { newMailAddress2 };
				else
					newAddresses = new BcbAddress[] { newMailAddress1 };
			} else
				newAddresses = new BcbAddress[] { newMailAddress1 };

			testUser.setAddresses(newAddresses);

			testOutput("sent", "IciUser_setAddresses_Request");
			testOutput("received", "IciUser_setAddresses_Response");

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Switches the single current channel between currentChannel1 and currentChannel2. With the
	 * defaults, a first current channel "2" leads to setting ["3"], and anything else to ["2"]. If
	 * the agent has no channels at all, nothing is set and the test still passes. If it has
	 * channels but none current, currentChannel1 is set.
	 */
	public void testSetCurrentChannels() {
		boolean bRes = true;
		String description = "Set current channels succesfully";
		try {
			testOutput("step", "set current channels");

			BcbTextElement[] channels = testUser.getChannels();
			BcbTextElement[] currentChannels = testUser.getCurrentChannels();

			if ((channels.length > 0) && (currentChannels.length > 0)) {
				if (currentChannels[0].getId().equals(
						getParameter("currentChannel1")))
					testUser.setCurrentChannels(new String[] { getParameter("currentChannel2") });
				else
					testUser.setCurrentChannels(new String[] { getParameter("currentChannel1") });
				testOutput("sent", "IciUser_setCurrentChannels_Request");
				testOutput("received", "IciUser_setCurrentChannels_Response");
			} else if (channels.length == 0) {
				testOutput("info", "Agent is not permit to use any channel");
			} else if (currentChannels.length == 0) {
				testUser.setCurrentChannels(new String[] { getParameter("currentChannel1") });
				testOutput("sent", "IciUser_setCurrentChannels_Request");
				testOutput("received", "IciUser_setCurrentChannels_Response");
			}

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Needs at least two queues to switch. If the first current queue is queues[0], the method
	 * sets [queues[1]], otherwise [queues[0]]. For example, with queues [A, B] and current [A] it
	 * sets [B].
	 */
	public void testSetCurrentQueues() {
		boolean bRes = true;
		String description = "Set current queues succesfully";
		try {
			testOutput("step", "set current queues");

			BcbTextElement[] queues = testUser.getQueues();
			BcbTextElement[] currentQueues = testUser.getCurrentQueues();

			if ((queues.length > 1) && (currentQueues.length > 0)) {
				if (currentQueues[0].getId().equals(queues[0].getId()))
					testUser.setCurrentQueues(new String[] { queues[1]
							.getId() });
				else
					testUser.setCurrentQueues(new String[] { queues[0]
							.getId() });
				testOutput("sent", "IciUser_setCurrentQueues_Request");
				testOutput("received", "IciUser_setCurrentQueues_Response");
			} else if (queues.length == 1) {
				testOutput("info", "Current queue can not be changed since only one queue is available.");
			} else if (queues.length == 0) {
				testOutput("info", "Agent is not permit to use any queue");
			} else if (currentQueues.length == 0) {
				testUser.setCurrentQueues(new String[] { queues[0].getId() });
				testOutput("sent", "IciUser_setCurrentQueues_Request");
				testOutput("received", "IciUser_setCurrentQueues_Response");
			}

		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Points logEH at the new sink's log before registering, so the sink's callbacks write there.
	 * The wait tests depend on this subscription.
	 */
	public void testSubscribe() {
		boolean bRes = true;
		String description = "Subscribed succesfully";
		try {
			testOutput("step", "subscribe");
			TstUserChangeEventSink testEvents = new TstUserChangeEventSink();
			logEH = TraceWriter.getLog(testEvents);
			testUser.registerEventSink(testEvents);
			testOutput("sent", "IciUser_subscribe_Request");
			testOutput("received", "IciUser_subscribe_Response");
		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	public void testUnsubscribe() {
		boolean bRes = true;
		String description = "Unsubscribed succesfully";
		try {
			testOutput("step", "unsubscribe");
			testUser.unregisterEventSink();
			testOutput("sent", "IciUser_unsubscribe_Request");
			testOutput("received", "IciUser_unsubscribe_Response");
		} catch (Exception exc) {
			description = exc.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * The four wait tests differ only in which change flag waitForUser checks.
	 */
	public void testWaitForCurrentWorkmode() {
		waitForUser("currentWorkmode");
	}

	public void testWaitForCurrentChannels() {
		waitForUser("currentChannels");
	}

	public void testWaitForCurrentQueues() {
		waitForUser("currentQueues");
	}

	public void testWaitForAddresses() {
		waitForUser("addresses");
	}

	/**
	 * Waits on userAttributeChangeWait until any event arrives, the requested attribute's flag is
	 * set, or waitTime passes. Each pass may block for the full waitTime. A notify sent while this
	 * thread is not waiting is lost, but the flags it set are read after the wait times out, so
	 * the change still counts.
	 */
	public void waitForUser(String action) {
		boolean bRes = true;
		String description = "Waited succesfully for user change";
		try {
			boolean attributeChanged = false;
			// This first check means an event that arrived before this call skips the wait
			// entirely. An unknown action leaves attributeChanged false, so only eventReceived or
			// the deadline can end the loop.
			if (action.equals("currentWorkmode"))
				attributeChanged = currentWorkmodeChanged;
			else if (action.equals("currentChannels"))
				attributeChanged = currentChannelsChanged;
			else if (action.equals("currentQueues"))
				attributeChanged = currentQueuesChanged;
			else if (action.equals("addresses"))
				attributeChanged = addressesChanged;

			Date startTime = new Date();
			long waitTime = Long.parseLong(getParameter("waitTime"));
			long waitUntil = startTime.getTime() + waitTime;
			testOutput("step", "wait " + waitTime + "ms for change of "
					+ action);
			Date currTime = startTime;
			while (!eventReceived && !attributeChanged
					&& (currTime.getTime() < waitUntil)) {
				synchronized (userAttributeChangeWait) {
					try {
						userAttributeChangeWait.wait(waitTime);
					} catch (Exception exc) {
						log.writeText(
								TraceWriter.SEVER_ERROR,
								"waitForUser",
								"Event could not be propagated to userEvent. Reason: "
										+ exc.getMessage());
					}
				}
				if (action.equals("currentWorkmode"))
					attributeChanged = currentWorkmodeChanged;
				else if (action.equals("currentChannels"))
					attributeChanged = currentChannelsChanged;
				else if (action.equals("currentQueues"))
					attributeChanged = currentQueuesChanged;
				else if (action.equals("addresses"))
					attributeChanged = addressesChanged;
				currTime = new Date();
			}
			// Fails only when no event at all arrived. An event for some other attribute passes
			// with a "no changes" note: for example, a queue change while waiting for
			// currentWorkmode.
			if (!attributeChanged) {
				if (!eventReceived) {
					bRes = false;
					description = "User change wait time out. "
							+ "Change of " + action + " not received in last "
							+ waitTime + "ms";
					testOutput("failed", description);
					log.writeText(TraceWriter.SEVER_WARNING, "waitForUser",
							description);
				} else
					testOutput("info", "no changes of " + action);
			}
			// Clears every flag whatever the outcome, so the next wait needs a fresh event.
			eventReceived = false;
			currentWorkmodeChanged = false;
			currentChannelsChanged = false;
			currentQueuesChanged = false;
			addressesChanged = false;
		} catch (Exception x) {
			description = x.getMessage();
			testOutput("failed", description);
			bRes = false;
		}
		verify(bRes, description);
	}

	/**
	 * Prints to standard output, choosing the prefix by mode; an unrecognised mode prints nothing.
	 * "step" first prints an empty line and a lone "|" as a separator.
	 */
	private void testOutput(String mode, String output) {
		if (mode.equals("step")) {
			System.out.println("\n|");
			System.out.println("\n|Test step: " + output);
		} else if (mode.equals("sent"))
			System.out.println("| - SOAP message sent to CC: " + output);
		else if (mode.equals("received"))
			System.out.println("| - SOAP message received: " + output);
		else if (mode.equals("failed"))
			System.out.println("| - failed: " + output);
		else if (mode.equals("info"))
			System.out.println("| - " + output);
	}

	// BCB test object(s)
	private BcbUser testUser;

	/**
	 * Written by testStoreWorkmode and read by testCompareWorkmode. While it is null, the
	 * comparison throws, and the catch reports this as a failure.
	 */
	private BcbTextElement lastWorkmode;

	// some 'event-is-received' indicators
	// indicator for any received event
	private boolean eventReceived = false;
	// indicator for received event of workmode change
	private boolean currentWorkmodeChanged = false;
	// indicator for received event of channel change
	private boolean currentChannelsChanged = false;
	// indicator for received event of queue change
	private boolean currentQueuesChanged = false;
	// indicator for received event of address change
	private boolean addressesChanged = false;

	// object for thread synchronization in case of event receiving is used
	private Object userAttributeChangeWait;

	// logging issue (system wide and event notification specific)
	protected TraceWriter log;
	/**
	 * Reassigned every time a new event sink is created, so all live sinks write to the log
	 * assigned last.
	 */
	protected TraceWriter logEH;

}
