package com.sap.tc.jtools.jver.core;

/**
 * Contents of a jver message: text, id, level, type and stack.
 */
public interface IJverMsgContents {

    String getMessage ();

    String getId ();

    int getLevel ();

    JverExceptionType getType ();

    JverMsgStack getStack ();

    /**
     * Returns the objects of the contents in the order level, type id, message, id present,
     * id, stack present, stack, as the message patterns refer to them.
     * @param addFilter additional package names to be filtered from the stack
     */
    Object[] getObjects (String[] addFilter);
}
