package com.sap.tc.jtools.jver.driver;

/**
 * A jver object was used in a state that does not allow the call.
 */
public class JverIllegalStateException extends RuntimeException {

    public JverIllegalStateException(String className, String methodName) {
        super("illegal state in " + className + "." + methodName);
    }
}
