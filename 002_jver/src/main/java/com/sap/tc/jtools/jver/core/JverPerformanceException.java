package com.sap.tc.jtools.jver.core;

/**
 * A performance flop: a performance limit was not kept.
 */
public class JverPerformanceException extends AJverRuntimeException {

    public JverPerformanceException (String message, String id) {
        super(new JverMsgContents(message, id), JverExceptionType.PERFORMANCE);
    }
}
