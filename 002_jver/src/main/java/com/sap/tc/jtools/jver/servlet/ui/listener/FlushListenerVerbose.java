/*
 * Extends the verbose jver listener so that each announced event is pushed out right after it is
 * printed. Every override calls the parent method, which writes through the inherited printer_,
 * and then flushes that printer. Progress therefore appears in the HTTP response or log file one
 * event at a time instead of waiting for a later flush.
 */
package com.sap.tc.jtools.jver.servlet.ui.listener;

import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IJverRunnerSettings;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.driver.JverListenerVerbose;

public class FlushListenerVerbose extends JverListenerVerbose {

  /**
   * The parent class decides which printer is used.
   */
  public FlushListenerVerbose() {
    super();
  }

  /**
   * JVerDispatcher hands in a JverPrinter wrapping the response or log writer.
   */
  public FlushListenerVerbose(final IJverPrinter printer) {
    super(printer);
  }

  public void announceTestEnd(final boolean ok) {
    super.announceTestEnd(ok);
    printer_.flush();
  }

  public void announceTestStart(final String methodName) {
    super.announceTestStart(methodName);
    printer_.flush();
  }

  /**
   * The failure text written by the parent is flushed before control returns to the driver.
   */
  public void announceFlop(final IJverMsgContents contents) {
    super.announceFlop(contents);
    printer_.flush();
  }

  public void announcePerformanceFlop(final IJverMsgContents contents) {
    super.announcePerformanceFlop(contents);
    printer_.flush();
  }

  public void announceTestsetStart(final String pTestsetName) {
    super.announceTestsetStart(pTestsetName);
    printer_.flush();
  }

  public void announceTestSkip(final String methodName) {
    super.announceTestSkip(methodName);
    printer_.flush();
  }

  public void announceTestTaskStart(final int nTestTargets) {
    super.announceTestTaskStart(nTestTargets);
    printer_.flush();
  }

  public void announceWarning(final IJverMsgContents contents) {
    super.announceWarning(contents);
    printer_.flush();
  }

  public void announceTestTaskEnd(final IMsgCollector msgCollector) {
    super.announceTestTaskEnd(msgCollector);
    printer_.flush();
  }

  public void announceTestsetEnd() {
    super.announceTestsetEnd();
    printer_.flush();
  }

  /**
   * Overload that starts a testset from runner settings rather than a name, flushed like the
   * other.
   */
  public void announceTestsetStart(final IJverRunnerSettings runnerSettings) {
    super.announceTestsetStart(runnerSettings);
    printer_.flush();
  }
}
