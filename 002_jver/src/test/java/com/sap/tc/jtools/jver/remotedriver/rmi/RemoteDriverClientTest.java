/*
 * Starts RemoteDriverClient as a separate java process and checks its exit code and combined
 * output. main keeps each run's output in printed, so every assertion after a run gives that run's
 * text as its failure message. PassTest always passes, FlopTest always fails, and MISSING names a
 * class that cannot be loaded.
 */
package com.sap.tc.jtools.jver.remotedriver.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Command-line runs of RemoteDriverClient.main in a JVM of their own: the bean is reached through
 * the naming service of the J2EE server stand-in (stubs) named in JverConfig.properties.
 */
public class RemoteDriverClientTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  public static class PassTest extends Test {
    public static TestAttributesFix createTestAttributes() {
      return new TestAttributes();
    }
    public void testPass() {
      verify(true, "passes");
    }
  }

  public static class FlopTest extends Test {
    public static TestAttributesFix createTestAttributes() {
      return new TestAttributes();
    }
    public void testFlop() {
      verify(false, "fails on purpose");
    }
  }

  private static final String PASS = PassTest.class.getName();
  private static final String FLOP = FlopTest.class.getName();
  /**
   * A class name that cannot be loaded; the runs below count it as a warning, not as a failed
   * verification.
   */
  private static final String MISSING = "no.such.MissingTest";

  private String printed;

  /** Runs the client's main with the arguments; returns the exit code, keeps the output. */
  private int main(String... args) throws Exception {
    // Uses this JVM's java binary and class path, so the child process can load RemoteDriverClient
    // and the nested test classes.
    List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), RemoteDriverClient.class.getName()));
    command.addAll(Arrays.asList(args));
    File out = tmp.newFile();
    // Standard error is merged into the same file, so warnings and results land in one text; the
    // child's working directory is the temporary folder.
    Process process = new ProcessBuilder(command).directory(tmp.getRoot())
        .redirectErrorStream(true).redirectOutput(out).start();
    int exitCode = process.waitFor();
    // Read only after waitFor returns, when the child has exited and the file is complete.
    printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");
    return exitCode;
  }

  @org.junit.Test
  public void exitCodeTellsFlopsAndWarnings() throws Exception {
    File task = tmp.newFile("pass.jvertask");
    // The task file holds a # line and the name of PassTest; the summary expects exactly 1 test,
    // so the # line is not run as a class.
    Files.write(task.toPath(), ("# passes\n" + PASS + "\n").getBytes("UTF-8"));
    assertEquals(printed, 0, main("-task", task.getPath()));
    assertTrue(printed, printed.startsWith(".(jver-info) "));
    assertTrue(printed, printed.contains("Ready: 1 verification in 1 test: 0 failed, 0 warnings."));

    // Here one verification fails and one warning is counted, giving exit code 3. The next run has
    // only the warning and gives 2, and the clean run above gives 0.
    assertEquals(printed, 3, main("-nosuchoption", FLOP, MISSING));
    assertTrue(printed, printed.startsWith("(jver-warning) Unknown option <-nosuchoption> ignored."));
    assertTrue(printed, printed.contains("fails on purpose"));
    assertTrue(printed, printed.contains("1 failed, 1 warning."));

    assertEquals(printed, 2, main(MISSING));
    assertTrue(printed, printed.contains("0 failed, 1 warning."));
  }

  @org.junit.Test
  public void helpOnlyInforms() throws Exception {
    // FlopTest is named but not run: -help yields exit code 0 and no summary.
    assertEquals(printed, 0, main("-help", FLOP));
    assertTrue(printed, printed.startsWith("(jver-info) usage:"));
    assertTrue(printed, !printed.contains("Ready:"));
  }
}
