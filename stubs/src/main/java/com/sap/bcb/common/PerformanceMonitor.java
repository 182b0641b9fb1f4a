/*
 * Stand-in for the communication server's client API: the performance monitor, one per JVM.
 */
package com.sap.bcb.common;

import com.sap.bcb.log.TraceWriter;

import java.util.ArrayList;

/**
 * Measures sections of a run while it is switched on and writes them to the trace.
 */
public class PerformanceMonitor {

  private static final TraceWriter log_ = TraceWriter.getLog(PerformanceMonitor.class);
  private static final ArrayList<String> sections_ = new ArrayList<String>();
  private static boolean on_;

  public PerformanceMonitor() {
  }

  /**
   * Switches off and forgets the sections measured.
   */
  public static synchronized void initialize() {
    on_ = false;
    sections_.clear();
  }

  /**
   * @param reset     whether the sections measured so far are forgotten
   * @return true: the monitor is on
   */
  public static synchronized boolean switchOn(boolean reset) {
    if (reset) {
      sections_.clear();
    }
    on_ = true;
    return true;
  }

  public static synchronized void switchOff() {
    on_ = false;
  }

  /**
   * Writes the title and the sections measured to the trace.
   *
   * @param reset     whether the sections are forgotten afterwards
   */
  public static synchronized void writeToLog(String title, boolean reset) {
    log_.writeText(TraceWriter.SEVER_INFO, "writeToLog", title);
    for (String section : sections_) {
      log_.writeText(TraceWriter.SEVER_INFO, "writeToLog", section);
    }
    if (reset) {
      sections_.clear();
    }
  }

  /**
   * @return the time now in ms
   */
  public static long getTimeStamp() {
    return System.currentTimeMillis();
  }

  /**
   * Measures a section from its start time until now, if the monitor is on.
   */
  public static synchronized void endOfSection(String className, String method, String text, long startTimeStamp, String extra) {
    if (on_) {
      sections_.add(className + "." + method + " " + text + ": " + (getTimeStamp() - startTimeStamp) + " ms " + extra);
    }
  }
}
