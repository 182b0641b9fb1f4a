package com.sap.tc.jtools.jver.remotedriver.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.core.JverMsgDescription;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.framework.TestAttributesFix;
import com.sap.tc.jtools.jver.textdriver.ArgumentHandler;
import com.sap.tc.jtools.jver.textdriver.IArgHandlerMsg;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Command-line runs of RemoteDriverClient: the bean is reached through the naming service of
 * the J2EE server stand-in (stubs) named in JverConfig.properties.
 */
public class RemoteDriverClientTest {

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

  /** Records what the argument handler tells the user. */
  static class Messages implements IArgHandlerMsg {
    final List<String> lines = new ArrayList<String>();
    public void info(String msg) {
      lines.add("info: " + msg);
    }
    public void warn(JverMsgDescription description, String sArg) {
      lines.add("warn: " + description.formatMessage(new Object[] {sArg}));
    }
    public void warn(JverMsgDescription description, String sArg0, String sArg1) {
      lines.add("warn: " + description.formatMessage(new Object[] {sArg0, sArg1}));
    }
  }

  private static final String PASS = PassTest.class.getName();
  private static final String FLOP = FlopTest.class.getName();

  /** Runs the client as main does, without System.exit; returns the exit code and the output. */
  private Object[] run(String[] args, Messages messages) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      RemoteDriverClient client = new RemoteDriverClient();
      ArgumentHandler argHandler = new ArgumentHandler(messages);
      argHandler.readArguments(args);
      int returnCode = argHandler.isAllDone() ? 0
          : client.runDriver(argHandler.getNonOptions(), argHandler.getJverOption());
      return new Object[] {Integer.valueOf(returnCode), printed.toString()};
    }
    finally {
      System.setOut(out);
    }
  }

  @org.junit.Test
  public void runsTargetsAndReturnsExitCode() throws Exception {
    Messages messages = new Messages();
    Object[] result = run(new String[] {"-dbglog", "", PASS, FLOP}, messages);
    String printed = (String) result[1];
    assertEquals(printed, 1, result[0]);
    assertTrue(printed, printed.startsWith(".X(jver-info) "));
    assertTrue(printed, printed.contains("fails on purpose"));
    assertTrue(messages.lines.toString(), messages.lines.isEmpty());

    // a target that does not exist adds a warning; an unknown option warns as well
    result = run(new String[] {"-dbglog", "", "-nosuchoption", PASS, FLOP, "no.such.MissingTest"}, messages);
    assertEquals((String) result[1], 3, result[0]);
    assertEquals("[warn: Unknown option <-nosuchoption> ignored.]",
                 messages.lines.toString());
  }

  @org.junit.Test
  public void helpOnlyInforms() throws Exception {
    Messages messages = new Messages();
    Object[] result = run(new String[] {"-help", PASS}, messages);
    assertEquals(0, result[0]);
    assertEquals("", result[1]);
    assertTrue(messages.lines.toString(), messages.lines.get(0).startsWith("info: usage:"));
  }
}
