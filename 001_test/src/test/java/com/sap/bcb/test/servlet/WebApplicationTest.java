/*
 * Drives two servlets through service() the way a servlet container does, with dynamic-proxy
 * request and response objects, and returns the text written to the response. The response proxy
 * records the last content type in a field, and each test reads that field after a call. The tests
 * check the forms shown without a task, a task run in concise, verbose and XML form with a
 * response log, and the refusal of log paths outside the server's working folder.
 */
package com.sap.bcb.test.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.servlet.ui.JVerServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The two forms of the web application, called as the servlet container calls them.
 */
public class WebApplicationTest {

    /**
     * The temporary folder is the place for paths the servlets are expected to refuse as lying
     * outside their working folder, and for an init file that does not exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The response proxy sets this on each setContentType call. It keeps its value across calls to
     * get, so a servlet that never sets a type leaves the previous one.
     */
    private String contentType;

    /** Calls doGet of the servlet with the given request parameters and returns the response text. */
    private String get(HttpServlet servlet, Map<String, String> parameters) throws Exception {
        final StringWriter body = new StringWriter();
        // Answers getParameter from the map, with null for keys that are absent, and getMethod
        // with "GET", so service dispatches to doGet. Every other method returns null, and a
        // method with a primitive return type would then end in NullPointerException.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0])
                : method.getName().equals("getMethod") ? "GET" : null);
        // Each getWriter call wraps the same StringWriter, so everything written lands in body.
        // setContentType is recorded, and all other calls are ignored.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, method, args) -> {
                if (method.getName().equals("getWriter")) {
                    return new PrintWriter(body);
                }
                if (method.getName().equals("setContentType")) {
                    contentType = (String) args[0];
                }
                return null;
            });
        servlet.service(request, response);
        return body.toString();
    }

    /**
     * Returns a new mutable map, so callers can add further parameters to it.
     */
    private Map<String, String> task(String taskFile) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("jvertaskfile", taskFile);
        return parameters;
    }

    @Test
    public void formsComeBackWithoutTask() throws Exception {
        // With no jvertaskfile parameter the servlets show their form, and the test servlet lists
        // the available task files.
        String page = get(new TestServlet(), new HashMap<String, String>());
        assertEquals("text/html", contentType);
        assertTrue(page, page.contains("BCB Test Servlet using JVer 0.30.1"));
        assertTrue(page, page.contains("Test8_2_ExchangeProductInformation.jvertask<br>"));
        page = get(new JVerServlet(), new HashMap<String, String>());
        assertEquals("text/html", contentType);
        assertTrue(page, page.contains("<input name=\"perflog\""));
    }

    @Test
    public void testServletRunsTaskConciseAndVerbose() throws Exception {
        String page = get(new TestServlet(), task("Test1_1_OutgoingCallOK.jvertask"));
        // With (?s), .* spans lines: the page must be only dots, a newline, then text ending in
        // the summary and trailing whitespace.
        assertTrue(page, page.matches("(?s)\\.+\n.*0 failed, 0 warnings\\.\\s*"));
        Map<String, String> parameters = task("Test1_1_OutgoingCallOK.jvertask");
        parameters.put("verbose", "true");
        page = get(new TestServlet(), parameters);
        assertTrue(page, page.contains("Test set 'com.sap.bcb.test.bcb.Test1_1_OutgoingCallOK' started."));
        assertTrue(page, page.contains("0 failed, 0 warnings."));
    }

    @Test
    public void jverServletRunsTaskWithXmlOutputAndResponseLog() throws Exception {
        File log = new File("target", "response.xml");
        Map<String, String> parameters = task("Test1_1_OutgoingCallOK.jvertask");
        parameters.put("xml", "true");
        parameters.put("logfile", log.getPath());
        // This path lies in the empty temporary folder, so no init file exists there.
        parameters.put("init", new File(tmp.getRoot(), "nosuch.properties").getPath());
        String page = get(new JVerServlet(), parameters);
        assertEquals("text/xml", contentType);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(page))).getDocumentElement();
        // The task file names one test set, and the first message in the XML has the id shown.
        assertEquals(page, "1", root.getAttribute("testtargetcount"));
        assertEquals(page, "[DriverParam1]", ((Element) root.getElementsByTagName("JverMessage").item(0)).getAttribute("id"));
        assertTrue(page, page.contains("flops=\"0\" warnings=\"1\" />"));
        // The response log must hold exactly the text of the page.
        assertEquals(page, new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        // On Linux, each entry of /proc/self/fd links to a file the process holds open. A link to
        // the log's absolute path means the servlet did not close the log.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertTrue("response log left open", fds.noneMatch(fd -> log.getAbsolutePath().equals(link(fd))));
        }
    }

    /**
     * A descriptor whose link cannot be read yields an empty string, which never equals the log's
     * absolute path.
     */
    private static String link(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void logFilesOutsideTheWorkingFolderAreRefused() throws Exception {
        // Both servlets and all four log fields are tried: the page must name the refused path,
        // and the file must not exist afterwards.
        for (HttpServlet servlet : new HttpServlet[] {new JVerServlet(), new TestServlet()}) {
            for (String field : new String[] {"logfile", "debuglog", "userlog", "perflog"}) {
                File log = new File(tmp.getRoot(), field + ".txt");
                Map<String, String> parameters = task("Test1_1_OutgoingCallOK.jvertask");
                parameters.put(field, log.getPath());
                String page = get(servlet, parameters);
                assertTrue(page, page.contains("file outside the working folder of the server: " + log.getPath()));
                assertTrue(field, !log.exists());
            }
        }
    }
}
