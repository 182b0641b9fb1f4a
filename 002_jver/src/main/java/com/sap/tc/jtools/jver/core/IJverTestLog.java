package com.sap.tc.jtools.jver.core;

/**
 * User logging of a test: the text goes to the user log file.
 */
public interface IJverTestLog {

    /**
     * Opens the user log, closing any previously opened one.
     * @param logFileName name of the log file
     * @param append whether the file is appended to
     * @return the name of the log file, null if no log was opened
     */
    String logInit (String logFileName, boolean append);

    /**
     * Writes the text to the user log.
     */
    void log (String text);

    /**
     * Writes the text and a line end to the user log.
     */
    void logln (String text);

    /**
     * Writes the stack trace to the user log.
     */
    void logStackTrace (Throwable e);
}
