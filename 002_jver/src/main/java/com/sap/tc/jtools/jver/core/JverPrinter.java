package com.sap.tc.jtools.jver.core;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Printer that delegates everything to a <code>PrintStream</code> or a <code>PrintWriter</code>,
 * without any buffering of its own.
 */
public class JverPrinter implements IJverPrinter {

    /**
     * Creates a printer on the given stream.
     * @param stream the target
     */
    public JverPrinter (PrintStream stream) {
        stream_ = stream;
    }

    /**
     * Creates a printer on the given writer.
     * @param writer the target
     */
    public JverPrinter (PrintWriter writer) {
        writer_ = writer;
    }

    public void print (String text) {
        if (stream_ != null) stream_.print(text); else writer_.print(text);
    }

    public void print (Object object) {
        if (stream_ != null) stream_.print(object); else writer_.print(object);
    }

    public void print (char character) {
        if (stream_ != null) stream_.print(character); else writer_.print(character);
    }

    public void println (String text) {
        if (stream_ != null) stream_.println(text); else writer_.println(text);
    }

    public void println (Object object) {
        if (stream_ != null) stream_.println(object); else writer_.println(object);
    }

    public void flush () {
        if (stream_ != null) stream_.flush(); else writer_.flush();
    }

    public void close () {
        if (stream_ != null) stream_.close(); else writer_.close();
    }

    public void printStackTrace (Throwable throwable) {
        if (stream_ != null) throwable.printStackTrace(stream_); else throwable.printStackTrace(writer_);
    }

    private PrintStream stream_ = null;
    private PrintWriter writer_ = null;
}
