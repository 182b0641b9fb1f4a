package com.sap.tc.jtools.jver.servlet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web form of jver, called as the servlet container calls it.
 */
public class JVerServletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String contentType;

    /** Calls doGet with the given request parameters and returns the response text. */
    private String get(Map<String, String> parameters) throws Exception {
        final StringWriter body = new StringWriter();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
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
        new JVerServlet().doGet(request, response);
        return body.toString();
    }

    @Test
    public void formComesBackWithoutTask() throws Exception {
        String page = get(new HashMap<String, String>());
        assertEquals("text/html", contentType);
        assertTrue(page, page.contains("<input name=\"jvertaskfile\""));
        assertTrue(page, page.contains("JVer 0.30.1"));
    }

    @Test
    public void taskRunsWithXmlOutputAndResponseLog() throws Exception {
        File task = tmp.newFile("sample.jvertask");
        Files.write(task.toPath(), "com.sap.tc.jtools.jver.driver.JverDriverTest$FlopTest\n".getBytes("UTF-8"));
        File log = new File(tmp.getRoot(), "response.xml");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("jvertaskfile", task.getPath());
        parameters.put("xml", "true");
        parameters.put("logfile", log.getPath());
        String page = get(parameters);
        assertEquals("text/xml", contentType);
        assertTrue(page, page.contains("<JverSummary verifications=\"2\" tests=\"2\" flops=\"1\" warnings=\"0\" />"));
        assertEquals(page, new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
