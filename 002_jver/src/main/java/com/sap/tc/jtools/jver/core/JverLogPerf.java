package com.sap.tc.jtools.jver.core;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Log of the performance runs. Nothing is written until a log file is opened
 * with <code>init</code>, nor after <code>finish</code>. Every line is flushed,
 * so the file can be read while the run goes on.
 */
public class JverLogPerf {

  /** width of a header line */
  private static final int HEADER_WIDTH = 80;

  /**
   * Opens the performance log file for writing, closing any earlier one.
   *
   * @param fileName the file; its former contents are dropped
   * @exception IOException when the file cannot be opened; nothing is logged then
   */
  public static synchronized void init(String fileName) throws IOException {
    finish();
    log_ = new PrintWriter(new FileWriter(fileName, false), true);
  }

  public static synchronized void println(String text) {
    if (log_ != null) {
      log_.println(text);
    }
  }

  public static synchronized void print(String text) {
    if (log_ != null) {
      log_.print(text);
      log_.flush();
    }
  }

  public static synchronized void printStackTrace(Throwable throwable) {
    if (log_ != null) {
      throwable.printStackTrace(log_);
      log_.flush();
    }
  }

  /**
   * Writes a header line, e.g. "--- title -----...".
   *
   * @param title the title
   * @param fill the character filling the line
   */
  public static synchronized void printHeader(String title, char fill) {
    if (log_ != null) {
      StringBuffer line = new StringBuffer(HEADER_WIDTH);
      line.append(fill).append(fill).append(fill).append(' ').append(title).append(' ');
      while (line.length() < HEADER_WIDTH) {
        line.append(fill);
      }
      log_.println(line.toString());
    }
  }

  /**
   * Flushes and closes the log file.
   */
  public static synchronized void finish() {
    if (log_ != null) {
      log_.close();
      log_ = null;
    }
  }

  private static PrintWriter log_ = null;
}
