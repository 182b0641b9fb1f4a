package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbUser;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.util.Date;

/**
 * Implements Runnable so the same instance is the body of each extra thread and of the caller's
 * own pass.
 */
public class Test7_5_MultipleSessionUser extends TestLib_User implements Runnable {
	
	public static TestAttributesFix createTestAttributes() {
		
		TestAttributes t = new TestAttributes();
		t.setFixtureForMethod(false);
		t.setInstantiationForMethod(false);
		
		String testSet[] = {"testMultipleSessions"};
		t.setTestSet(testSet);	
		
 		String agentA = "AgentA";
 		String numberOfThreads = "2";
		String numberOfUsers = "10";

        t.defineParameters(new String[] {"AgentAUserId=" + agentA,
																"numberOfThreads=" + numberOfThreads, 
																"numberOfUsers=" + numberOfUsers});
		return t;
	}

/*
 * This test spawns a number of threads which should log a number of agents 
 * in and out. The test waits to allow the other threads to finish then succeeds
 * 
 */
    public void testMultipleSessions() {
        boolean testOk = true;
        String errorMsg = "Threads started ok";
        // This parse sits before the try, so a missing or non-numeric numberOfThreads throws out
        // of the method and never reaches verify.
        int noOfThreads = Integer.parseInt(getParameter("numberOfThreads"));
        try {
	        // Runs to noOfThreads - 1 because the caller does the last share itself. With 2, one
	        // thread starts and run() executes twice in total. A value of 0 or 1 starts no thread.
	        Thread[] threads = new Thread[Math.max(noOfThreads - 1, 0)];
	        for (int i = 0; i < noOfThreads - 1; i++) {
	        	System.out.println("Start thread #" + String.valueOf(i + 1));
                threads[i] = new Thread(this);
                threads[i].start();
	        }
	        System.out.println("Start processing in own thread");
          	// Use own thread for rest of job..
	        run();
	        
	        System.out.println("Wait for thread to finish");
            // Spins until 5000 ms have passed by the clock, then joins the started threads, so
            // verify sees how each of them ended.
            Date now = new Date();
            long expires = now.getTime() + (long) 5000;
	        while (now.getTime() < expires)
	          now = new Date();
	        for (int i = 0; i < threads.length; i++)
	          threads[i].join();
	        System.out.println("End of test");
	      }
          catch (Exception ex) {
            errorMsg = ex.getMessage();
            testOk = false;
          }
        if (runError != null) {
            errorMsg = runError;
            testOk = false;
        }
		verify(testOk, errorMsg);
    }
		
    public void run() {
    	String testName = new String("testMultipleUsers");
    	// Every pass creates numberOfUsers sessions for the same AgentA id. With the defaults, 2
    	// passes of 10 give 20 sessions for one agent.
    	int noOfUsers = Integer.parseInt(getParameter("numberOfUsers"));
    	System.out.println("Try to create " + String.valueOf(noOfUsers) + " users!");
        String aName = getParameter("AgentAUserId");
        BcbUser pUser[] = new BcbUser[noOfUsers];
        try {
	        // Three phases: every user is set to workmode "2" before any is set to "1", and sinks
	        // are unregistered only after all resets.
	        for (int i = 0; i < noOfUsers; i++) {
	            System.out.println("Create and logon user #" + String.valueOf(i));
		        BcbSession session = new BcbSession(aName, "EN");
		        pUser[i] = new BcbUser(session, aName);
		        TestLib_User.TstUserChangeEventSink sink = new TestLib_User.TstUserChangeEventSink();
		        logEH = TraceWriter.getLog(sink);
		        pUser[i].registerEventSink(sink);
		        pUser[i].setCurrentWorkmode("2");
		        System.out.println("done");
	        }
	        for (int i = 0; i < noOfUsers; i++) {
	        	System.out.println("Logoff user #" + String.valueOf(i));
	        	pUser[i].setCurrentWorkmode("1");
		        System.out.println("done");
	        }
	        for (int i = 0; i < noOfUsers; i++) {
	        	System.out.println("Unregister user #" + String.valueOf(i));
	        	pUser[i].unregisterEventSink();
		        System.out.println("done");
	        }
        }
        catch (Exception ex) {
	        // Exceptions end run() here. They are printed and kept for testMultipleSessions'
	        // verify, and the sinks registered so far are unregistered.
	        System.out.println("Error: " + ex.getMessage());
	        runError = "Error: " + ex.getMessage();
	        for (int i = 0; i < noOfUsers; i++) {
	        	try { if (pUser[i] != null) pUser[i].unregisterEventSink(); } catch (Exception e) {}
	        }
        }    
    }

    // The failure of any run(), in the caller's thread or a started one.
    private volatile String runError = null;
}
