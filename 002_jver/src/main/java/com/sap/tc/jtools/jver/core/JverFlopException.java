package com.sap.tc.jtools.jver.core;

/**
 * A flop: a failed verification. Level 1 is tolerant, 2 critical, 3 fatal.
 */
public class JverFlopException extends AJverRuntimeException {

    /**
     * A critical flop with the given message and id.
     */
    public JverFlopException (String message, String id) {
        super(new JverMsgContents(message, id), JverExceptionType.FLOP);
    }

    /**
     * A critical flop for an exception: the message becomes "msg (Class: detail)" and the stack
     * is kept.
     */
    public JverFlopException (Throwable throwable, String message, String id) {
        super(new JverMsgContents(throwable, message, id), JverExceptionType.FLOP);
    }
}
