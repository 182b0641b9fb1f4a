/*
 * Stand-in for the communication server's client API: the trace writer of the client.
 */
package com.sap.bcb.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes trace lines of an owner to the trace file bcb-trace.log in the temporary folder, which
 * each JVM starts afresh. It never throws and may be used from any thread.
 */
public class TraceWriter {

  public static final int SEVER_DEBUG = 0;
  public static final int SEVER_INFO = 1;
  public static final int SEVER_WARNING = 2;
  public static final int SEVER_ERROR = 3;

  private static final String[] SEVERITIES = {"DEBUG", "INFO", "WARNING", "ERROR"};

  private static PrintWriter out_;
  private static boolean opened_;
  private static int lastEntry_;

  private String owner_;
  private volatile String container_ = "";
  private volatile String item_ = "";

  private TraceWriter(String owner) {
    owner_ = owner;
  }

  /**
   * @param owner     the object (or class) the lines are written for
   */
  public static TraceWriter getLog(Object owner) {
    return new TraceWriter(owner instanceof Class ? ((Class<?>) owner).getName() : (owner == null ? "null" : owner.getClass().getName()));
  }

  public void writeText(int severity, String method, String text) {
    write(severity >= 0 && severity < SEVERITIES.length ? SEVERITIES[severity] : String.valueOf(severity), method, text);
  }

  /**
   * @return the token that writeExit of the same method gets
   */
  public String writeEntry(String method) {
    String token;
    synchronized (TraceWriter.class) {
      token = String.valueOf(++lastEntry_);
    }
    write("ENTRY", method, token);
    return token;
  }

  public void writeExit(String method, String entryToken) {
    write("EXIT", method, entryToken);
  }

  public void writeException(String method, Throwable e) {
    write("EXCEPTION", method, String.valueOf(e));
  }

  /**
   * The following lines name this container.
   */
  public void setContainer(String container) {
    container_ = container;
  }

  /**
   * The following lines name this item.
   */
  public void setItem(String item) {
    item_ = item;
  }

  private void write(String kind, String method, String text) {
    String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + kind + " "
                  + Thread.currentThread().getName() + " " + owner_ + "." + method
                  + " [" + container_ + "/" + item_ + "] " + text;
    synchronized (TraceWriter.class) {
      if (!opened_) {
        opened_ = true;
        try {
          out_ = new PrintWriter(new FileWriter(new File(System.getProperty("java.io.tmpdir"), "bcb-trace.log")), true);
        }
        catch (Exception e) {
          out_ = null;
        }
      }
      if (out_ != null) {
        out_.println(line);
      }
    }
  }
}
