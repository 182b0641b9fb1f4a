/*
 * Adapts a PrintStream or PrintWriter to IJverPrinter by wrapping it in a nested subclass that
 * also implements the interface, then forwards every call to that wrapper. close leaves System.out
 * and System.err open so the process keeps its standard output.
 */
package com.sap.bcb.test.servlet;

import com.sap.tc.jtools.jver.core.IJverPrinter;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Simple implementation of IJverPrinter that delegates everything to a PrintStream or a PrintWriter.
 */
public class MyJverPrinter implements IJverPrinter {

	private IJverPrinter printer = null;

	private boolean isStandardOutputStream = false;

	static class JverPrintStream extends PrintStream implements IJverPrinter {
		private final MyJverPrinter outer;
		public JverPrintStream(MyJverPrinter outer, PrintStream stream){super(stream); this.outer = outer;}
		/**
		 * The trace goes through this wrapper, so it reaches the same destination as the printed
		 * text.
		 */
		public void printStackTrace(Throwable t){t.printStackTrace(this);}
	}
	static class JverPrintWriter extends PrintWriter implements IJverPrinter {
			private final MyJverPrinter outer;
		public JverPrintWriter(MyJverPrinter outer, PrintWriter writer){super(writer); this.outer = outer;}
		public void printStackTrace(Throwable t){t.printStackTrace(this);}
	}

	public MyJverPrinter(PrintStream stream){ 
	    this.printer = new JverPrintStream(this, stream);
		//check if output is a standard system output stream
		isStandardOutputStream = stream.equals(System.err) || stream.equals(System.out);
	}

	/**
	 * The flag stays false here, so close always closes the wrapped writer.
	 */
	public MyJverPrinter(PrintWriter writer){ this.printer = new JverPrintWriter(this, writer); }

	public void print(String s){ printer.print(s); }

	public void print(Object s){ printer.print(s); }

	public void print(char c){ printer.print(c); }

	public void println(String s){ printer.println(s); }

	public void println(Object s){ printer.println(s); }

	public void flush(){ printer.flush(); }

	public void close() {
		//don't close a standard system output stream
		if (!isStandardOutputStream) {
			printer.close();
		}
	}

	public void printStackTrace(Throwable t){ printer.printStackTrace(t); }

}
