package com.sap.tc.jtools.jver.core;

import java.text.MessageFormat;

/**
 * Description of a jver message: a <code>MessageFormat</code> pattern and a message id.
 */
public class JverMsgDescription {

    /**
     * @param message the message pattern, in <code>java.text.MessageFormat</code> syntax
     * @param id the message id
     */
    public JverMsgDescription (String message, String id) {
        message_ = message;
        id_ = id;
    }

    /**
     * @return the unformatted pattern
     */
    public String getMessage () {
        return message_;
    }

    public String getId () {
        return id_;
    }

    /**
     * Formats the pattern with the given arguments.
     */
    public String formatMessage (Object[] args) {
        return MessageFormat.format(message_, args);
    }

    /**
     * Files this message as a warning in the given collector.
     */
    public void add (IMsgCollector collector) {
        collector.addWarning(new JverProcessException(this));
    }

    /**
     * Files this message with argument {0} as a warning in the given collector.
     */
    public void add (IMsgCollector collector, Object arg0) {
        collector.addWarning(new JverProcessException(this, arg0));
    }

    /**
     * Files this message as a warning; {0} is the throwable, whose stack is kept.
     */
    public void add (IMsgCollector collector, Throwable throwable) {
        collector.addWarning(new JverProcessException(this, throwable));
    }

    /**
     * Files this message as a warning; {0} is the throwable, whose stack is kept, {1} the object.
     */
    public void add (IMsgCollector collector, Throwable throwable, Object arg1) {
        collector.addWarning(new JverProcessException(this, throwable, arg1));
    }

    private final String message_;
    private final String id_;
}
