package com.sap.tc.jtools.jver.core;

/**
 * Output target of the jver listeners and formatters. The methods match those of
 * <code>PrintStream</code> and <code>PrintWriter</code>.
 */
public interface IJverPrinter {

    void print (String text);

    void print (Object object);

    void print (char character);

    void println (String text);

    void println (Object object);

    void flush ();

    void close ();

    void printStackTrace (Throwable throwable);
}
