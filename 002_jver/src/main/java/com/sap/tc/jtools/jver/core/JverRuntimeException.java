package com.sap.tc.jtools.jver.core;

/**
 * An unexpected error of jver itself.
 */
public class JverRuntimeException extends AJverRuntimeException {

    public JverRuntimeException (JverMsgDescription descr, Object param) {
        super(new JverMsgContents(descr, param), JverExceptionType.ERROR);
    }
}
