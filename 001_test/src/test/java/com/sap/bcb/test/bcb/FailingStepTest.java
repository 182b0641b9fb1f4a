/*
 * Runs failing test classes through ScenarioTest.run and checks that each one ends with exactly
 * one flop, no warning and the expected message text. The flop helper writes the given parameter
 * lines into a temporary file and points the option at it, so the driver reads them as a
 * properties file and defines them on the test attributes.
 */
package com.sap.bcb.test.bcb;

import static org.junit.Assert.assertEquals;

import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Steps that fail against the communication server's stand-in report their failure as one flop
 * with its reason.
 */
public class FailingStepTest {

  /**
   * Gives each test a fresh folder for its parameter files, removed after the test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs the test class with a parameter file of the given lines; expects one flop, no warning. */
  private String flop(String testClass, String... parameters) throws Exception {
    JverOption option = new JverOption();
    // Without parameters no file is set, so the driver defines no parameters on the attributes.
    if (parameters.length > 0) {
      File file = tmp.newFile();
      // The joined lines form a properties file, so "waitTime=100" becomes key waitTime with value
      // 100.
      Files.write(file.toPath(), String.join("\n", parameters).getBytes("UTF-8"));
      option.setParametersFromFile(true);
      option.setParametersFromThisFile(file.getPath());
    }
    MsgCollector msgs = ScenarioTest.run(testClass, option);
    assertEquals(testClass + " warnings", 0, msgs.getWarningCount());
    assertEquals(testClass + " flops", 1, msgs.getFlopCount());
    // The count check above ensures there is a flop at index 0.
    return msgs.getFlop(0).getMessage();
  }

  @Test
  public void stepLibraryRunDirectlyFails() throws Exception {
    String text = "Do not call TestLib directly! Call a child test case class or use a JVer configuration file!";
    assertEquals(text, flop("TestLib_Messaging"));
    assertEquals(text, flop("TestLib_Monitoring"));
  }

  @Test
  public void messageWaitTimesOutWithItsReason() throws Exception {
    // The shortened wait of 100 ms is the one the timeout message names.
    assertEquals("Time out. Error status message not received in last 100ms",
        flop("Test2_2_SendMessageError", "errorDestination=mailbox@company.com", "waitTime=100"));
  }

  @Test
  public void failingSessionThreadFailsTheTest() throws Exception {
    assertEquals("Error: Unknown user NoSuchAgent",
        flop("Test7_5_MultipleSessionUser", "AgentAUserId=NoSuchAgent", "numberOfUsers=1"));
  }
}
