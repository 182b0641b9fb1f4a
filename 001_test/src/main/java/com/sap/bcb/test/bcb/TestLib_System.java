/*
 * Runs a JVer test that asks BcbSystem whether a given version is compatible, using a BcbSession
 * built from test parameters. createTestAttributes declares those parameters as name=value
 * strings, and the test method reads them back through getParameter. A false answer or any
 * exception marks the run as failed. Each step is also traced to standard output via testOutput.
 */
package com.sap.bcb.test.bcb;

import com.sap.bcb.BcbSession;
import com.sap.bcb.BcbSystem;
import com.sap.bcb.log.TraceWriter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

// Testfälle für die Class BcbSystem (keine Fehlerfall).

public class TestLib_System extends Test {
	
	private TraceWriter log, logEH;
		
	public TestLib_System() {
	}
		
	/**
	 * JVer calls this static factory to learn the test's settings before any test method runs;
	 * getParameter later resolves names against the list defined here.
	 */
	public static TestAttributesFix createTestAttributes() {		
    	TestAttributes test_attributes = new TestAttributes() ;
		test_attributes.setFixtureForMethod(false);
        test_attributes.setInstantiationForMethod(false);
        test_attributes.setTestSet(new String[]{""}) ;
         
        test_attributes.defineParameters(new String[]{"compatibleVersion=3.99",
                                                      "incompatibleVersion=2.99",
                                                      "AgentAUserId=AgentA",
											          "AgentALanguage=EN"});
        return test_attributes ;
    }
   
       
	public void prepare(){
		log = TraceWriter.getLog(this);
	}
  
	public void cleanUp() {
	}

	public void testCheckCompatibilityOk(){

		boolean     testOK = true;   
		String      errText = "Check compatibility";
			
		try {      		
			testOutput("step", "check compatibility with version " + this.getParameter( "compatibleVersion" ));

			// With the defaults the session is AgentA/EN and the version checked is "3.99".
			boolean isCompatibile = BcbSystem.checkCompatibility (new BcbSession(this.getParameter( "AgentAUserId" ),
																	 				this.getParameter( "AgentALanguage" )),
						  										  this.getParameter( "compatibleVersion" ));

			// These two lines are printed whenever the call returns without throwing; they name
			// the expected message exchange rather than inspecting it.
			testOutput("sent", "IciSystem_exchangeProductInformation_Request");
			testOutput("received", "IciSystem_exchangeProductInformation_Response");
			
			if (!isCompatibile) {
				errText = "Versions are expected but not reported to be compatible";
			  	testOK  = false;
			  	testOutput("failed", errText);
			}
		} 
		catch (Exception e) {
			// The exception message becomes the failure text, and it may be null.
			errText = e.getMessage();
			testOK  = false;
			testOutput("failed", errText);
		}
		// Both failure paths end here, so verify runs exactly once with the final flag.
		verify (testOK, errText);
	}


	// give the test step, message out
	private void testOutput(String mode, String message) {
		// A mode outside the five known ones prints nothing; a null mode throws
		// NullPointerException.
		if (mode.equals("step")) {
			System.out.println("\n|");
			System.out.println("\n|Test step: " + message);
		}
		else if (mode.equals("sent")) {
			System.out.println("| - SOAP message sent to CC: " + message);			
		}
		else if (mode.equals("received")) {
			System.out.println("| - SOAP message received: " + message);	
		}
		else if (mode.equals("failed")) {
			System.out.println("| - failed: " + message);	
		}
		else if (mode.equals("info")) {
			System.out.println("| - " + message);
		}
	}		
}
