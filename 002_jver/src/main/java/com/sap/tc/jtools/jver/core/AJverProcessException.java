package com.sap.tc.jtools.jver.core;

/**
 * Base of the checked jver exceptions, which denote warnings about the test process.
 */
public abstract class AJverProcessException extends Exception implements IJverException {

    protected AJverProcessException (JverMsgContents contents) {
        super(contents.getMessage());
        contents_ = contents;
    }

    public IJverMsgContents getContents () {
        return contents_;
    }

    protected final JverMsgContents contents_;
}
