package com.sap.bcb.test.bcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.tc.jtools.jver.driver.JverDriver;
import com.sap.tc.jtools.jver.driver.JverOption;
import com.sap.tc.jtools.jver.driver.MsgCollector;
import com.sap.tc.jtools.jver.remotedriver.rmi.ListenerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Runs each scenario through JverDriver, as the remote driver does, against the communication
 * server's stand-in, in this order in one JVM. A scenario has no flops. A performance test
 * (flops -1) runs with a performance log and has no flops either.
 */
@RunWith(Parameterized.class)
public class ScenarioTest {

  @Parameters(name = "{0}")
  public static Collection<Object[]> scenarios() {
    return Arrays.asList(new Object[][] {
        {"Test1_1_OutgoingCallOK", 0}, {"Test1_2_OutgoingCallError", 0}, {"Test1_3_IncomingCallOK", 0},
        {"Test1_4_HoldUnhold", 0}, {"Test1_5_Deflect", 0}, {"Test1_6_BlindTransfer", 0},
        {"Test1_7_WarmTransfer", 0}, {"Test1_8_AlternateReconnect", 0}, {"Test1_9_Conference", 0},
        {"Test1_10_Listen", 0}, {"Test1_11_IAD", 0}, {"Test1_12_SubscriptionEnded", 0},
        {"Test2_1_SendMessageOk", 0}, {"Test2_2_SendMessageError", 0}, {"Test2_3_ReceiveInboundMessage", 0},
        {"Test2_4_ReadFolderItems", 0}, {"Test2_5_DeleteMessages", 0}, {"Test2_6_ForwardMessage", 0},
        {"Test3_1_IncomingChat", 0}, {"Test3_2_ConferenceChat", 0}, {"Test3_3_JoinChat", 0},
        {"Test3_4_ForwardChat", 0},
        {"Test5_1_GetCatalogObjects", 0}, {"Test5_2_GetCatalogInstances", 0}, {"Test5_3_SubscribeToSystem", 0},
        {"Test5_4_SubscribeToAgent", 0}, {"Test5_5_SubscribeToChannelAndQueue", 0},
        // Performance tests: the functional run switches stepOver on and skips the steps, the
        // performance run switches it off again and does them.
        {"Test6_1_SeqIncomingCall", -1}, {"Test6_2_ParIncomingCall", -1},
        {"Test6_3_MultipleUserParIncomingCalls", 0}, {"Test6_4_MultipleUserParOutgoingCalls", 0},
        {"Test7_1_LoginLogout", 0}, {"Test7_2_ChangeAttributes", 0}, {"Test7_3_MultipleSetWorkmode", 0},
        {"Test7_4_ExceedMaxSubscriptions", 0}, {"Test7_5_MultipleSessionUser", 0}, {"Test7_6_MultiCCSupport", 0},
        {"Test8_1_LanguageDescriptionWorkmode", 0}, {"Test8_2_ExchangeProductInformation", 0}});
  }

  private String scenario_;
  private int flops_;

  public ScenarioTest(String scenario, int flops) {
    scenario_ = scenario;
    flops_ = flops;
  }

  /** Runs the test class of this package with the options, as the remote driver does. */
  static MsgCollector run(String testClass, JverOption option) throws Exception {
    MsgCollector msgs = new MsgCollector();
    JverDriver driver = new JverDriver(msgs);
    option.setDbgLogFile(new File("target", "jver_log.txt").getPath());
    driver.configure(option);
    msgs.setListener(new ListenerImpl(false));
    driver.runSingleTestSet(ScenarioTest.class.getPackage().getName() + "." + testClass);
    return msgs;
  }

  @Test
  public void run() throws Exception {
    JverOption option = new JverOption();
    File perfLog = new File("target", scenario_ + ".perf.txt");
    if (flops_ < 0) {
      option.setPerfLogFile(perfLog.getPath());
    }
    MsgCollector msgs = run(scenario_, option);
    assertEquals(scenario_ + " flops", Math.max(flops_, 0), msgs.getFlopCount() + msgs.getExceedCount());
    assertTrue(scenario_ + " tests", msgs.getTestCount() > 0);
    assertEquals(scenario_ + " warnings", 0, msgs.getWarningCount());
    if (flops_ < 0) {
      String log = new String(Files.readAllBytes(perfLog.toPath()), "UTF-8");
      assertTrue(log, log.contains("NewAcceptDrop]: executed ("));
    }
  }
}
