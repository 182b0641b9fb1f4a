/*
 * Handles GET and POST the same way. If a non-blank jvertaskfile parameter is present, it builds a
 * TestDispatcher that writes to the response along with the optional log and init settings, then
 * runs the task and sends plain-text output. Otherwise it returns an HTML form that lists the task
 * file names. Any exception from setup or from the run is written into the response as a stack
 * trace.
 */
package com.sap.bcb.test.servlet;

import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverDriver;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple servlet for running test cases.
 */

public class TestServlet extends HttpServlet {

	/** 
	 * handle post request
	 */
	public void doPost (HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		// Delegating means getParameter reads query-string and form-body values alike.
		doGet (request, response);
	}

	/**
	 * handle one get request
	 */
	public void doGet (HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {

		// prepare HTTP stream
		PrintWriter httpWriter = new PrintWriter(response.getWriter(), true);

		// prepare parameters
		String jverTaskFile   = request.getParameter("jvertaskfile");
		// A missing parameter yields null; TestDispatcher.argOK treats null or blank as not given.
		String logFile        = request.getParameter("logfile");
		String debugLog       = request.getParameter("debuglog");
		String userlog   	    = request.getParameter("userlog");
		String perflog        = request.getParameter("perflog");
		String init           = request.getParameter("init");
		// Presence alone sets the flag, so verbose=false or an empty value still turns it on; the
		// form sends verbose=true only when the box is ticked.
		boolean verbose       = request.getParameter("verbose") != null;
		boolean xml           = request.getParameter("xml") != null;				

		// Plain text is the default for test output; the form branch replaces it with text/html.
		response.setContentType("text/plain");

		// A value of only spaces counts as missing and leads to the form.
		if (TestDispatcher.argOK(jverTaskFile)) {
			try {
				TestDispatcher dispatcher = new TestDispatcher(
						      httpWriter,
						      logFile,
						      debugLog,
						      userlog,
						      perflog,
						      init,
						      verbose,
						      xml );
				
				// executeTests closes its printers afterwards, and closing a PrintWriter closes
				// the writer beneath it, so the response writer is closed once this returns.
				dispatcher.executeTests(jverTaskFile);
			} 
			catch (JverProcessException jpe) {							  
				// Raised when the dispatcher's driver configuration fails; it is printed the same
				// way as any other exception.
				jpe.printStackTrace(httpWriter);
			} 
			catch (Exception e) {
				e.printStackTrace(httpWriter);
			}
		} 
		else {
			response.setContentType("text/html");
			printHtmlForm(httpWriter);
		}
	}

	/**
	 * Print HTML form for input parameters.
	 */
	public void printHtmlForm(PrintWriter out) {
		// The JVer version is shown in the page heading.
		String jverVersion = JverDriver.getVersion();

		out.println("<html>");
		out.println("<head><title>BCB Test Servlet </title></head>");
		out.println("<body>");
		out.println("<center><h3>BCB Test Servlet using JVer " + jverVersion + "</h3></center>");
		// The form submits back to this servlet by GET with jvertaskfile and optionally verbose;
		// logfile, debuglog, userlog, perflog, init and xml have no fields and must be added to
		// the URL by hand.
		out.println("<form method=get>"); 
		out.println("Enter the jvertask filename containing the test (resp. list of tests) to be run. " +
		"This must be one of the tasks below.<br><br>");    
		out.println("<fieldset><legend>jver parameters</legend>");
		out.println("<table><tr><td align=\"right\">jvertask filename: </td>");
		out.println("<td><input name=\"jvertaskfile\" type=\"text\" size=\"50\" >" +
		" </td></tr>");
		out.println("<tr><td align=\"right\">verbose:</td>");
		out.println("<td><input name=\"verbose\" type=\"checkbox\" value=\"true\">" +
		" </td></tr>");
		out.println("</table>");
		out.println("</fieldset>");
		out.println("<br><input type=\"submit\" value=\"execute tests\">");
		out.println("</form>");
		// These names are plain text, not links; the user types one into the field above.
		out.println("TestAll.jvertask<br>");
		out.println("Test1_1_OutgoingCallOK.jvertask<br>");
		out.println("Test1_10_Listen.jvertask<br>");
		out.println("Test1_11_IAD.jvertask<br>");
		out.println("Test1_12_SubscriptionEnded.jvertask<br>");
		out.println("Test1_2_OutgoingCallError.jvertask<br>");
		out.println("Test1_3_IncomingCallOK.jvertask<br>");
		out.println("Test1_4_HoldUnhold.jvertask<br>");
		out.println("Test1_5_Deflect.jvertask<br>");
		out.println("Test1_6_BlindTransfer.jvertask<br>");
		out.println("Test1_7_WarmTransfer.jvertask<br>");
		out.println("Test1_8_AlternateReconnect.jvertask<br>");
		out.println("Test1_9_Conference.jvertask<br>");
		out.println("Test2_1_SendMessageOk.jvertask<br>");
		out.println("Test2_2_SendMessageError.jvertask<br>");
		out.println("Test2_3_ReceiveInboundMessage.jvertask<br>");
		out.println("Test2_4_ReadFolderItems.jvertask<br>");
		out.println("Test2_5_DeleteMessages.jvertask<br>");
		out.println("Test2_6_ForwardMessage.jvertask<br>");
		out.println("Test3_1_IncomingChat.jvertask<br>");
		out.println("Test3_2_ConferenceChat.jvertask<br>");
		out.println("Test3_3_JoinChat.jvertask<br>");
		out.println("Test3_4_ForwardChat.jvertask<br>");
		out.println("Test5_1_GetCatalogObjects.jvertask<br>");
		out.println("Test5_2_GetCatalogInstances.jvertask<br>");
		out.println("Test5_3_SubscribeToSystem.jvertask<br>");
		out.println("Test5_4_SubscribeToAgent.jvertask<br>");
		out.println("Test6_3_MultipleUserParIncomingCalls.jvertask<br>");
		out.println("Test7_1_LoginLogout.jvertask<br>");
		out.println("Test7_2_ChangeAttributes.jvertask<br>");
		out.println("Test8_1_LanguageDescriptionWorkmode.jvertask<br>");
		out.println("Test8_2_ExchangeProductInformation.jvertask<br>");
		
		out.println("</body></html>");
	}
}
