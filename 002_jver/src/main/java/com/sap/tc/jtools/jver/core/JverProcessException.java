/*
 * Checked warning exception. Each public constructor builds a JverMsgContents from its arguments
 * and passes it to the private constructor, which marks the contents with the WARNING type.
 */
package com.sap.tc.jtools.jver.core;

/**
 * A warning: the test process is disturbed, but no test fails because of it.
 */
public class JverProcessException extends AJverProcessException {

    public JverProcessException (IJverMsgContents contents) {
        this(new JverMsgContents(contents));
    }

    public JverProcessException (JverMsgDescription descr) {
        this(new JverMsgContents(descr));
    }

    public JverProcessException (JverMsgDescription descr, Object param) {
        this(new JverMsgContents(descr, param));
    }

    public JverProcessException (JverMsgDescription descr, Throwable throwable) {
        this(new JverMsgContents(descr, throwable));
    }

    public JverProcessException (JverMsgDescription descr, Throwable throwable, Object param) {
        this(new JverMsgContents(descr, throwable, param));
    }

    public JverProcessException (JverMsgDescription descr, Object param1, Object param2) {
        this(new JverMsgContents(descr, param1, param2));
    }

    public JverProcessException (JverMsgDescription descr, Object[] params) {
        this(new JverMsgContents(descr, params));
    }

    /**
     * Files a jver error as a warning, because the private constructor below gives the new
     * contents the WARNING type.
     */
    public JverProcessException (JverRuntimeException e) {
        this(new JverMsgContents(e));
    }

    /**
     * Every public constructor ends here. The type is set after super, because
     * AJverProcessException, unlike AJverRuntimeException, sets no type itself.
     */
    private JverProcessException (JverMsgContents contents) {
        super(contents);
        contents.setType(JverExceptionType.WARNING);
    }
}
