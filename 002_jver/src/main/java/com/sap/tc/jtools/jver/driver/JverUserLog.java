/*
 * Writes the user log to a file through a PrintWriter. The file is either appended to or
 * overwritten, and finish closes it.
 */
package com.sap.tc.jtools.jver.driver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The user log file.
 */
class JverUserLog {

    JverUserLog(String fileName, boolean append) throws IOException {
        File file = new File(fileName);
        // The second argument turns on autoflush, so println flushes the file.
        writer_ = new PrintWriter(new FileWriter(file, append), true);
        // The absolute path is kept so the log's location can be reported.
        fileName_ = file.getAbsolutePath();
    }

    String getLogFileName() {
        return fileName_;
    }

    void print(String text) {
        writer_.print(text);
        // print needs an explicit flush, because autoflush acts only on println, printf and
        // format.
        writer_.flush();
    }

    void println(String text) {
        writer_.println(text);
    }

    void printStackTrace(Throwable e) {
        e.printStackTrace(writer_);
    }

    void finish() {
        writer_.close();
    }

    private final PrintWriter writer_;
    private final String fileName_;
}
