package com.sap.tc.jtools.jver.core;

/**
 * Base of the unchecked jver exceptions: flops, performance flops and errors.
 */
public abstract class AJverRuntimeException extends RuntimeException implements IJverException {

    protected AJverRuntimeException (JverMsgContents contents, JverExceptionType type) {
        super(contents.getMessage());
        contents.setType(type);
        contents_ = contents;
    }

    public IJverMsgContents getContents () {
        return contents_;
    }

    public int getLevel () {
        return contents_.getLevel();
    }

    /**
     * Sets the level of the exception and of its contents.
     */
    public void setLevel (int level) {
        contents_.setLevel(level);
    }

    /**
     * Marks the exception as handled by a message collector.
     */
    public void setHandled (boolean handled) {
        handled_ = handled;
    }

    public boolean isHandled () {
        return handled_;
    }

    private final JverMsgContents contents_;
    private boolean handled_ = false;
}
