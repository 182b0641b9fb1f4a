/*
 * Serves one URL that either runs a jver task or shows the form that asks for one. GET and POST
 * read the same request parameters. When the jvertaskfile parameter is non-blank, they go to a new
 * JVerDispatcher, which writes the run's output into the response; otherwise the HTML form is
 * printed. Any exception from building the dispatcher or running the task is printed as a stack
 * trace into the response instead of reaching the container.
 */
package com.sap.tc.jtools.jver.servlet.ui;

import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverDriver;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet class is intended to be deployed in a servlet container
 * and provide the user interface for <code>jver</code> in the form of
 * the name of an existing <em>jver</em> task file which is to be processed.
 */
public class JVerServlet extends HttpServlet {

  public void doPost(final HttpServletRequest request,
                     final HttpServletResponse response)
                                        throws ServletException, IOException {
   // POST is handled exactly like GET, so the form works with either method.
   doGet(request, response);
  }

  public void doGet(final HttpServletRequest request,
                    final HttpServletResponse response)
                                        throws ServletException, IOException {

    // Autoflush wraps the container's writer so each printed line is passed on as soon as it is
    // written.
    final PrintWriter httpWriter = new PrintWriter(response.getWriter(), true);
    final String jverTaskFile = request.getParameter("jvertaskfile");
    String logFile = request.getParameter("logfile");
    String debugLog = request.getParameter("debuglog");
    String userlog = request.getParameter("userlog");
    String perflog = request.getParameter("perflog");
    String init = request.getParameter("init");

    // A checkbox counts as set whenever its parameter is present, whatever its value; an unchecked
    // box is not submitted at all, which gives false.
    final boolean verbose = request.getParameter("verbose") != null;
    final boolean xml = request.getParameter("xml") != null;

    // The content type follows the xml flag, matching the listener kind the dispatcher will pick.
    if (xml) {
      response.setContentType("text/xml");
    } else {
      response.setContentType("text/plain");
    }

    // argOK rejects a missing, empty or blank task name, so "   " shows the form instead of
    // starting a run.
    if (JVerDispatcher.argOK(jverTaskFile)) {
      JVerDispatcher jverDispatcher;
      try {
        // Optional names may be null or blank and are then skipped; a name leading outside the
        // working folder makes this constructor throw JverProcessException.
        jverDispatcher = new JVerDispatcher(httpWriter,
                                            logFile,
                                            debugLog,
                                            userlog,
                                            perflog,
                                            init,
                                            verbose,
                                            xml);
        jverDispatcher.executeTests(jverTaskFile);
      } catch (JverProcessException jpe) {
        jpe.printStackTrace(httpWriter);
      } catch (Exception e) {
        // Catches any other exception, including runtime errors from the driver, so the request
        // still ends with the trace in the page.
        e.printStackTrace(httpWriter);
      }
    } else {
      // obligatory parameter missing: show the input form
      response.setContentType("text/html");
      printHtmlForm(httpWriter);
    }
  }

  /**
   * Writes a self-contained HTML page. Each input name equals the parameter doGet reads, and the
   * form has no action, so it submits with GET to the same URL.
   */
  public void printHtmlForm(final PrintWriter out) {
    // The driver's version string appears in both the page title and the heading.
    final String jverVersion = JverDriver.getVersion();
    out.println("<html>");
    out.println("<head><title>JVer " + jverVersion + "</title></head>");
    out.println("<body>");
    out.println("<center><h3>JVer " + jverVersion + "</h3></center>");
    out.println("<form method=get>");

    out.println("<fieldset><legend>jver parameters</legend>");
    out.println("<table><tr>"
              + "<td align=\"right\"><font color=\"red\">"
              + "jvertask filename: <sup>*)</sup></font></td>");
    out.println("<td><input name=\"jvertaskfile\" type=\"text\" size=\"50\" > "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">log HTTP response to file:"
              + "</td>");
    out.println("<td><input name=\"logfile\" type=\"text\" size=\"50\" >"
              + "</td></tr>");
    out.println("<tr><td align=\"right\">debuglog:"
              + "</td>");
    out.println("<td><input name=\"debuglog\" type=\"text\" size=\"50\" > "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">userlog:"
              + "</td>");
    out.println("<td><input name=\"userlog\" type=\"text\" size=\"50\" > "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">performance log:"
              + "</td>");
    out.println("<td><input name=\"perflog\" type=\"text\" size=\"50\" > "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">init properties file:"
              + "</td>");
    out.println("<td><input name=\"init\" type=\"text\" size=\"50\" > "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">verbose:"
              + "</td>");
    // The value "true" is sent when the box is checked, though doGet only tests whether the
    // parameter is present.
    out.println("<td><input name=\"verbose\" type=\"checkbox\" "
              + "value=\"true\"> "
              + "</td></tr>");
    out.println("<tr><td align=\"right\">XML output:"
              + "</td>");
    out.println("<td><input name=\"xml\" type=\"checkbox\" "
              + "value=\"true\"> "
              + "</td></tr>");
    out.println("</table>");
    out.println("</fieldset>");

    out.println("<font color=\"red\">"
              + "<sup>*)</sup>obligatory</font><br><br>");

    out.println("<input type=\"submit\" value=\"execute tests\">");
    out.println("<input type=\"reset\" value=\"clear parameters\">");
    out.println("</form>");
    out.println("</body></html>");
  }

}
