package com.sap.tc.jtools.jver.core;

/**
 * Constants shared by the message formatters.
 */
public interface IJverMsgFmt {

    /**
     * Line separator of formatted messages.
     */
    String FMT_NEWLINE = "\n";
}
