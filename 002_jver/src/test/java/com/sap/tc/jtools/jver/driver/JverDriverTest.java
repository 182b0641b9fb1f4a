/*
 * Runs test classes end to end through JverDriver, wired as a dispatcher would wire it: each test
 * writes a task file that names nested sample classes, builds a MsgCollector, a listener and a
 * printer, then checks the printed report, the XML or the static calls list. Each nested class is
 * a target that triggers one driver behavior: parameters, flops, fixture modes, flop levels, a
 * failing constructor, or a class the driver rejects. The calls list is static and shared by the
 * sample classes and every test method, so it is cleared before each test. FixtureTest's static
 * mode flags are reset after use for the same reason.
 */
package com.sap.tc.jtools.jver.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverPrinter;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerXml;
import com.sap.tc.jtools.jver.servlet.ui.listener.FlushListenerXmlVerbose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Task runs through JverDriver, set up as the dispatchers do it.
 */
public class JverDriverTest {

    /**
     * Gives each test a fresh folder for its task, parameter, log and jar files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static so the sample classes, which the driver instantiates by reflection, can record into
     * it without a reference to this test.
     */
    static final List<String> calls = new ArrayList<String>();

    /**
     * Runs before every test, so no entries from an earlier test leak into the assertions.
     */
    @Before
    public void clearCalls() {
        calls.clear();
    }

    public static class OkTest extends Test {
        /**
         * The driver calls this static method for the run order and the default parameters; the
         * comma stays part of the greeting value.
         */
        public static TestAttributesFix createTestAttributes() {
            TestAttributesFix attributes = new TestAttributes();
            attributes.setTestSet(new String[] {"testOne", "testTwo"});
            attributes.defineParameters(new String[] {"greeting=hello, world", "count=1"});
            return attributes;
        }
        public void testOne() {
            // Records the parameter, so a test can see which value won: the default defined above
            // or the one from a parameter file.
            calls.add("greeting=" + getParameter("greeting"));
            verify(true, "one");
        }
        public void testTwo() {
            // An undefined key yields null, so this verification passes.
            verify(getParameter("missing") == null, "two");
        }
    }

    /**
     * Has no createTestAttributes, so the driver picks the test methods itself.
     */
    public static class FlopTest extends Test {
        public void testFine() {
            verify(true, "fine");
        }
        public void testWrong() {
            // Always false, so this throws a flop with id A1, printed as 'F: arithmetic is off
            // [A1]'.
            verify(1 + 1 == 3, "arithmetic is off", "A1");
        }
    }

    /** Records the fixture calls of the mode that createTestAttributes chooses. */
    public static class FixtureTest extends Test {
        /**
         * Static because the driver reaches the attributes only through the static
         * createTestAttributes; a test sets these before a run and resets them after it, so later
         * runs get the per-set default.
         */
        static boolean fixturePerMethod;
        static boolean instancePerMethod;
        public static TestAttributesFix createTestAttributes() {
            TestAttributesFix attributes = new TestAttributes();
            attributes.setFixtureForMethod(fixturePerMethod);
            attributes.setInstantiationForMethod(instancePerMethod);
            attributes.setTestSet(new String[] {"testA", "testB"});
            return attributes;
        }
        /**
         * Records each instantiation, so the calls list shows how many instances a fixture mode
         * creates.
         */
        public FixtureTest() {
            calls.add("new");
        }
        public void prepare() {
            calls.add("prepare");
        }
        public void cleanUp() {
            calls.add("cleanUp");
        }
        public void testA() {
            calls.add("A");
        }
        public void testB() {
            calls.add("B");
        }
    }

    public static class LevelTest extends Test {
        public static TestAttributesFix createTestAttributes() {
            TestAttributesFix attributes = new TestAttributes();
            // Lists testNoSuchMethod, which does not exist, to get the Driver14 warning;
            // testAfterFatal comes after the fatal flop, so its missing record proves that the set
            // stopped there.
            attributes.setTestSet(new String[] {"testTolerant", "testNoSuchMethod", "testCritical", "testFatal", "testAfterFatal"});
            return attributes;
        }
        /**
         * Throws a flop with the given level; the tests use 1 as tolerant, 2 as critical and 3 as
         * fatal.
         */
        private void fail(int level) {
            JverFlopException flop = new JverFlopException("level " + level, null);
            flop.setLevel(level);
            throw flop;
        }
        public void testTolerant() {
            fail(1);
        }
        public void testCritical() {
            fail(2);
        }
        public void testFatal() {
            fail(3);
        }
        public void testAfterFatal() {
            calls.add("after fatal");
        }
    }

    /** Fails with an exception whose stack has a constructor line, "...BigDecimal.<init>(...)". */
    public static class ConstructorTest extends Test {
        public void testInConstructor() {
            // The text is not a number, so the BigDecimal constructor throws NumberFormatException
            // and the stack holds a '<init>' frame whose angle brackets the XML output must
            // escape.
            new java.math.BigDecimal("no number");
        }
    }

    /**
     * Abstract, so the driver cannot instantiate it and warns with Driver05.
     */
    public abstract static class AbstractTest extends Test {
        public void testNothing() {
        }
    }

    /**
     * Does not extend Test, so the driver skips it with the DriverC3 warning.
     */
    public static class NotATest {
    }

    public static class AttributesFailTest extends Test {
        /**
         * Throws from the attributes method, so the driver reports a warning for this class and
         * goes on with the next target.
         */
        public static TestAttributesFix createTestAttributes() {
            throw new IllegalStateException("no attributes");
        }
    }

    /**
     * Writes a UTF-8 task file that starts with a comment line and a blank line, both skipped by
     * the reader, then one binary name per class, such as JverDriverTest$OkTest. The '$' form is
     * the name Class.forName needs for a nested class. With no names given, only the skipped lines
     * remain, which leads to the 'No target given' warning.
     */
    private File task(String... classes) throws Exception {
        File file = tmp.newFile();
        StringBuilder text = new StringBuilder("# test task\n\n");
        for (String name : classes) {
            text.append(JverDriverTest.class.getName()).append('$').append(name).append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        return file;
    }

    /** Runs the task with the given listener kind and options, as JVerDispatcher does. */
    private String run(String kind, JverOption option, File task) throws Exception {
        StringWriter out = new StringWriter();
        JverPrinter printer = new JverPrinter(new PrintWriter(out));
        // Chooses the listener by kind; any other kind, such as 'concise', falls back to the
        // concise listener.
        IJverListener listener = kind.equals("verbose") ? new JverListenerVerbose(printer)
            : kind.equals("xml") ? new FlushListenerXml(printer)
            : kind.equals("xmlverbose") ? new FlushListenerXmlVerbose(printer)
            : new JverListenerConcise(printer);
        IMsgCollector msgs = new MsgCollector();
        JverDriver driver = new JverDriver(msgs);
        // Only this exact value is cleared, which leaves the run without a debug log; a path that
        // a test sets itself, as in debugLogAndUserLogGoToTheirFiles, is kept.
        if ("jver_log.txt".equals(option.getDbgLogFile())) {
            option.setDbgLogFile(null);
        }
        // The driver loads the targets below this loader, so it finds the nested sample classes on
        // the test class path.
        driver.setClassLoaderParent(getClass().getClassLoader());
        driver.configure(option);
        // The listener is attached before runTestTask, so every message of the run reaches the
        // printer, including the task-file and parameter-file warnings.
        msgs.setListener(listener);
        driver.runTestTask(task.getPath());
        return out.toString();
    }

    @org.junit.Test
    public void conciseTaskRunPrintsMarksFlopAndSummary() throws Exception {
        // '...X' traces the order: OkTest's testOne and testTwo pass, FlopTest's testFine passes
        // and testWrong fails, which gives four tests, four verifications and one flop.
        String out = run("concise", new JverOption(), task("OkTest", "FlopTest"));
        assertTrue(out, out.startsWith("...X"));
        assertTrue(out, out.contains("F: arithmetic is off [A1]"));
        assertTrue(out, out.contains("Ready: 4 verifications in 4 tests: 1 failed, 0 warnings."));
        // Only testOne records, so this single entry with the default greeting shows that the
        // parameters reached the instance.
        assertEquals("[greeting=hello, world]", calls.toString());
    }

    @org.junit.Test
    public void verboseTaskRunReportsEachTest() throws Exception {
        JverOption option = new JverOption();
        option.setVerbose(true);
        String out = run("verbose", option, task("FlopTest"));
        assertTrue(out, out.contains("Test set '" + FlopTest.class.getName() + "' started."));
        // In verbose mode each test prints a start line, and a flop prints its 'F:' line before
        // 'Test failed.'.
        assertTrue(out, out.contains("Test 'testWrong' started.\nF: arithmetic is off [A1]\nTest failed.\n"));
        assertTrue(out, out.contains("Ready: 2 verifications in 2 tests: 1 failed, 0 warnings."));
    }

    @org.junit.Test
    public void xmlTaskRunConciseAndVerbose() throws Exception {
        String concise = run("xml", new JverOption(), task("OkTest", "FlopTest"));
        assertTrue(concise, concise.contains("testtargetcount"));
        assertTrue(concise, concise.contains("arithmetic is off"));
        // The concise XML listener prints no per-test start lines; the verbose one below does,
        // with the apostrophes escaped as &apos;.
        assertTrue(concise, !concise.contains("started."));
        String verbose = run("xmlverbose", new JverOption(), task("FlopTest"));
        assertTrue(verbose, verbose.contains("Test &apos;testWrong&apos; started."));
        assertTrue(verbose, verbose.contains("<JverSummary verifications=\"2\" tests=\"2\" flops=\"1\""));
    }

    @org.junit.Test
    public void xmlOutputTwiceKeepsTheStackLines() throws Exception {
        // as JVerDispatcher does for the response and its log file
        StringWriter first = new StringWriter();
        StringWriter second = new StringWriter();
        IMsgCollector msgs = new MsgCollector();
        JverDriver driver = new JverDriver(msgs);
        driver.configure(new JverOption());
        // Two listeners share one collector, each with its own writer, so both receive the same
        // events and their texts must match.
        msgs.setListeners(new IJverListener[] {new FlushListenerXml(new JverPrinter(new PrintWriter(first))),
            new FlushListenerXml(new JverPrinter(new PrintWriter(second)))});
        driver.runTestTask(task("ConstructorTest").getPath());
        // The constructor frame's '<' and '>' appear escaped, and the equal second output shows
        // that printing twice does not alter the stack lines.
        assertTrue(first.toString(), first.toString().contains("BigDecimal.&lt;init&gt;("));
        assertEquals(first.toString(), second.toString());
    }

    @org.junit.Test
    public void selftestPathInsideJarIsTheJarFile() throws Exception {
        File jar = tmp.newFile("self.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("jverselftest.jvertask"));
        }
        // Points the self-test path at a file that does not exist, so adjustSelftest must look for
        // the task in the loader; the null parent leaves only the jar to search.
        JverOption.setSelfTestPath(new File(tmp.getRoot(), "nosuch").getPath());
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null)) {
            new JverOption().adjustSelftest(loader);
        }
        String path = JverOption.getSelfTestPath();
        // Resets the static path before asserting, so a failing assertion does not leave it set
        // for other tests.
        JverOption.setSelfTestPath("");
        // The task entry found inside the jar resolves to the jar file's absolute path, not to an
        // entry inside it.
        assertEquals(jar.getAbsolutePath(), path);
    }

    @org.junit.Test
    public void parameterFileOverridesDefault() throws Exception {
        File params = tmp.newFile("init.properties");
        // The file sets only greeting, so testOne records the file's value instead of 'hello,
        // world'.
        Files.write(params.toPath(), "greeting=from file\n".getBytes("UTF-8"));
        JverOption option = new JverOption();
        option.setParametersFromFile(true);
        option.setParametersFromThisFile(params.getPath());
        run("concise", option, task("OkTest"));
        assertEquals("[greeting=from file]", calls.toString());
    }

    @org.junit.Test
    public void debugLogAndUserLogGoToTheirFiles() throws Exception {
        File dbg = new File(tmp.getRoot(), "debug.txt");
        File user = new File(tmp.getRoot(), "user.txt");
        JverOption option = new JverOption();
        option.setDbgLogFile(dbg.getPath());
        option.setUserLogFile(user.getPath());
        String out = run("concise", option, task("FlopTest"));
        String dbgText = new String(Files.readAllBytes(dbg.toPath()), "UTF-8");
        // The debug log names the user log file and marks entry into testWrong with '->'.
        assertTrue(dbgText, dbgText.contains("user log file: " + user.getPath()));
        assertTrue(dbgText, dbgText.contains("->testWrong"));
        assertTrue(user.isFile());
        // The report gives the user log's absolute path, even though the option got the path as it
        // was built.
        assertTrue(out, out.contains("JverInfo: User Logging written to: " + user.getAbsolutePath()));
    }

    @org.junit.Test
    public void fixtureModesFramePrepareAndCleanUp() throws Exception {
        // Default mode: one instance, with one prepare and one cleanUp around both methods.
        run("concise", new JverOption(), task("FixtureTest"));
        assertEquals("[new, prepare, A, B, cleanUp]", calls.toString());
        calls.clear();
        FixtureTest.fixturePerMethod = true;
        run("concise", new JverOption(), task("FixtureTest"));
        // Fixture per method: still one instance, but prepare and cleanUp frame each method.
        assertEquals("[new, prepare, A, cleanUp, prepare, B, cleanUp]", calls.toString());
        calls.clear();
        FixtureTest.fixturePerMethod = false;
        // Instance per method: each method gets a new instance with its own prepare and cleanUp,
        // even though fixturePerMethod is false.
        FixtureTest.instancePerMethod = true;
        run("concise", new JverOption(), task("FixtureTest"));
        FixtureTest.instancePerMethod = false;
        assertEquals("[new, prepare, A, cleanUp, new, prepare, B, cleanUp]", calls.toString());
    }

    @org.junit.Test
    public void flopLevelsMissingMethodAndAbstractClass() throws Exception {
        // Output starting with 'XXX' means that testTolerant, testCritical and testFatal each
        // fail. The missing testNoSuchMethod gives a warning, not a mark, and testAfterFatal never
        // runs.
        String out = run("concise", new JverOption(), task("LevelTest", "AbstractTest"));
        // tolerant: failed but not recorded; critical: recorded; fatal: recorded, ends the set
        assertTrue(out, out.startsWith("XXX"));
        assertTrue(out, !out.contains("level 1"));
        assertTrue(out, out.contains("F: level 2"));
        assertTrue(out, out.contains("F: level 3"));
        assertTrue(calls.isEmpty());
        assertTrue(out, out.contains("method does not exist! (testNoSuchMethod) [Driver14]"));
        assertTrue(out, out.contains("could not be instantiated (maybe abstract or interface) [Driver05]"));
        // Three tests are counted; two failed, because the tolerant flop is not recorded; the two
        // warnings are the missing method and the abstract class; no test calls verify, so there
        // are zero verifications.
        assertTrue(out, out.contains("Ready: 0 verifications in 3 tests: 2 failed, 2 warnings."));
    }

    @org.junit.Test
    public void taskAndParameterFileWarnings() throws Exception {
        File params = new File(tmp.getRoot(), "nosuch.properties");
        File missingTask = new File(tmp.getRoot(), "nosuch.jvertask");
        JverOption option = new JverOption();
        option.setParametersFromFile(true);
        option.setParametersFromThisFile(params.getPath());
        // Three warnings arise in order: the missing parameter file, the task file that cannot be
        // opened, and then no targets at all.
        String out = run("concise", option, missingTask);
        assertTrue(out, out.contains("W: parameter file not existant or not a file [" + params.getPath() + "] [DriverParam1]"));
        assertTrue(out, out.contains("W: Cannot open target file <" + missingTask.getPath() + ">. [DriverInit2]"));
        assertTrue(out, out.contains("W: No target given [DriverInit0]"));
        assertTrue(out, out.contains("Ready: 0 verifications in 0 tests: 0 failed, 3 warnings."));
        // A task file holding only its comment and blank line gives just the 'No target given'
        // warning, with the singular 'warning' in the summary.
        out = run("concise", new JverOption(), task());
        assertTrue(out, out.contains("W: No target given [DriverInit0]"));
        assertTrue(out, out.contains("Ready: 0 verifications in 0 tests: 0 failed, 1 warning."));
    }

    @org.junit.Test
    public void earlyWarningsStandInsideXmlTask() throws Exception {
        JverOption option = new JverOption();
        option.setParametersFromFile(true);
        option.setParametersFromThisFile(new File(tmp.getRoot(), "nosuch.properties").getPath());
        // The parser throws unless the whole output is one well-formed document, so the early
        // warnings must sit inside the JverTask root element.
        String out = run("xml", option, new File(tmp.getRoot(), "nosuch.jvertask"));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(out))).getDocumentElement();
        assertEquals(out, "JverTask", root.getTagName());
        NodeList warnings = root.getElementsByTagName("JverMessage");
        // Three JverMessage elements in the order the warnings arise: the parameter file first,
        // then the task file.
        assertEquals(out, 3, warnings.getLength());
        assertEquals(out, "[DriverParam1]", ((Element) warnings.item(0)).getAttribute("id"));
        assertEquals(out, "[DriverInit2]", ((Element) warnings.item(1)).getAttribute("id"));
    }

    @org.junit.Test
    public void testClassWarnings() throws Exception {
        // NotATest and AttributesFailTest each give one warning and are skipped; only FlopTest
        // runs, so the run has two tests and one flop.
        String out = run("concise", new JverOption(), task("NotATest", "AttributesFailTest", "FlopTest"));
        assertTrue(out, out.contains("W: " + NotATest.class.getName() + ": not derived from jver framework [DriverC3]"));
        assertTrue(out, out.contains("W: exception while getting test attributes from " + AttributesFailTest.class.getName()));
        assertTrue(out, out.contains("Ready: 2 verifications in 2 tests: 1 failed, 2 warnings."));
    }
}
