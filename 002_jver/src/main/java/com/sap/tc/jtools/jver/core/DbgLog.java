package com.sap.tc.jtools.jver.core;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Debug log of jver. Nothing is written until a log file is set with <code>init</code>.
 */
public class DbgLog {

    /**
     * Opens the debug log file, closing any earlier one.
     * @param fileName the file to write to, or null for no debug log
     * @exception IOException when the file cannot be opened
     */
    public static synchronized void init (String fileName) throws IOException {
        if (log_ != null) {
            log_.close();
            log_ = null;
        }
        if (fileName != null && fileName.length() > 0) {
            log_ = new PrintWriter(new FileWriter(fileName), true);
        }
    }

    public static synchronized void println (String text) {
        if (log_ != null) {
            log_.println(text);
        }
    }

    public static synchronized void printStackTrace (Throwable throwable) {
        if (log_ != null) {
            throwable.printStackTrace(log_);
        }
    }

    private static PrintWriter log_ = null;
}
