/*
 * Adapts a PrintStream or a PrintWriter to IJverPrinter by wrapping it in a private subclass that
 * also implements the interface. It then forwards every print, println, flush, close and
 * stack-trace call to that wrapper. The two inner classes inherit their printing methods from the
 * standard stream classes and add only printStackTrace, which writes the trace into the same
 * stream.
 */
package com.sap.tc.jtools.jver.servlet.ui.listener;

import com.sap.tc.jtools.jver.core.IJverPrinter;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Tworzy JVerPrintStream, jeżeli jako parametr podano PrintStream,
 * natomiast JVerPrintWriter, jeżeli jako parametr podano PrintWriter.
 */
public class MyJverPrinter implements IJverPrinter {

  public MyJverPrinter(final PrintStream stream) {
    printer = new JverPrintStream(this, stream);
    // Compares the stream with System.err and System.out so that close() can leave those shared
    // console streams open; for any other stream the flag is false.
    isStandardOutputStream = stream.equals(System.err) ? true :
                             stream.equals(System.out) ? true :
                                                         false;
  }

  /**
   * This form never sets the flag, so close() always closes the wrapped writer.
   */
  public MyJverPrinter(final PrintWriter writer) {
    printer = new JverPrintWriter(this, writer);
  }

  public void print(final String s) {
    printer.print(s);
  }

  public void print(final Object s) {
    printer.print(s);
  }

  public void print(final char s) {
    printer.print(s);
  }

  public void println(final String s) {
    printer.println(s);
  }

  public void println(final Object s) {
    printer.println(s);
  }

  public void flush() {
    printer.flush();
  }

  /**
   * Skipped for the standard streams, because closing the wrapper would also close the console
   * stream beneath it.
   */
  public void close() {
    if (!isStandardOutputStream) {
      printer.close();
    }
  }

  public void printStackTrace(Throwable e) {
    printer.printStackTrace(e);
  }

  private IJverPrinter printer = null;

  private boolean isStandardOutputStream = false;

  // wersja PrintStream:
  private static class JverPrintStream extends PrintStream
                                       implements IJverPrinter {

    JverPrintStream(final MyJverPrinter owner,
                    final PrintStream stream) {
      super(stream);
      this.owner = owner;
    }

    public void printStackTrace(Throwable e) {
      e.printStackTrace(this);
    }

    private final MyJverPrinter owner;
  }

// wersja PrintWriter:
  private static class JverPrintWriter extends PrintWriter
                                       implements IJverPrinter {


    JverPrintWriter(final MyJverPrinter owner,
                    final PrintWriter writer) {
      super(writer);
      this.owner = owner;
    }

    public void printStackTrace(Throwable e) {
      e.printStackTrace(this);
    }

    private final MyJverPrinter owner;

  }

}
