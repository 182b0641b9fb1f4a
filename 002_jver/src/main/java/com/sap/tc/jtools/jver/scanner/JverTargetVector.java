package com.sap.tc.jtools.jver.scanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The targets of a task file: one fully qualified test class name a line. Blank lines and
 * lines starting with '#' are skipped.
 */
public class JverTargetVector {

    public JverTargetVector() {
    }

    /**
     * Reads the targets of the given task file.
     */
    public void readTaskFile(File taskFile) throws IOException {
        readTaskFile(new FileInputStream(taskFile));
    }

    /**
     * Reads the targets from the given stream, which is closed afterwards.
     */
    public void readTaskFile(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    targets_.add(line);
                }
            }
        } finally {
            reader.close();
        }
    }

    public String[] getTargetArray() {
        return (String[]) targets_.toArray(new String[targets_.size()]);
    }

    private final Vector targets_ = new Vector();
}
