package com.sap.tc.jtools.jver.core;

import java.text.MessageFormat;

/**
 * JVER message contents.
 * <P>
 * <b>used by:</b><br>
 * Implementation class for all kind of messages.
 */
public class JverMsgContents implements IJverMsgContents, IJverMsgFmt {

    /**
     * Creates an empty instance.
     */
    public JverMsgContents () {
    }
    
    /**
     * Creates a copy of the given message contents object.
     */
    public JverMsgContents (IJverMsgContents contents) {
        // The stack arrives through getStack, so an empty stack becomes null here. setStack keeps
        // the reference it receives.
        setMessage (contents.getMessage());
        setId (contents.getId());
        setLevel (contents.getLevel());
        setType (contents.getType());
        setStack (contents.getStack());
    }
    
    /**
     * Creates and initialises a message with its message text (without additional arguments),
     * its message id and a default level.
     * 
     * @param message the message text (without additional arguments)
     * @param id the message id
     */
    public JverMsgContents (String message, String id) {
        setMessage (message);
        setId (id);
        // Level 2 is set without a check and is rendered by the XML pattern as Critical. Only the
        // constructors taking an explicit level go through setLevelCheck.
        setLevel (2);
    }
    
    /**
     * Creates and initialises a message with its message text (without additional arguments),
     * its message id and a given level.
     * 
     * @param message the message text (without additional arguments)
     * @param id the message id
     * @param level the level of the message
     */
    public JverMsgContents (String message, String id, int level)
    throws JverProcessException {
        // Message and id are set before the level check so that a LEVEL_OUT_OF_RANGE error can
        // quote them.
        setMessage (message);
        setId (id);
        setLevelCheck (level);
    }

    /**
     * Creates and initialises a message contents instance with object data
     * from the given description and a fixed error severity.
     * @param descr the message description object (id and contents)
     */
    public JverMsgContents (JverMsgDescription descr) {
        setMessage (descr.getMessage());
        setId (descr.getId());
        setLevel (2);
    }
    
    /**
     * Creates and initialises a message contents instance with object data
     * from the given description and a fixed error severity.
     * @param descr the message description object (id and contents)
     * @param param the object argument of the message
     */
    public JverMsgContents (JverMsgDescription descr, Object param) {
        String message = descr.formatMessage(new Object[] {param});
        setMessage (message);
        setId (descr.getId());
        setLevel (2);
    }

    /**
     * Creates and initialises a message contents instance with object data
     * from the given description and a fixed error severity. A stack is
     * created with the given throwable instance.
     * @param descr 
     * @param throwable
     */
    public JverMsgContents(JverMsgDescription descr, Throwable throwable) {
        // The throwable's toString becomes argument {0} of the description's pattern.
        String message = descr.formatMessage(new Object[] {throwable.toString()});
        setMessage (message);
        setId (descr.getId());
        setLevel (2);
        saveFilteredStack(throwable);
    }

    /**
     * Creates and initialises a message contents instance with object data
     * from the given description, a fixed error severity and further by a
     * message text. A stack is created with the given throwable instance.
     * @param descr
     * @param throwable
     */
    public JverMsgContents(JverMsgDescription descr, Throwable throwable,
            Object object) {
        String message = descr.
            formatMessage(new Object[] {throwable.toString(),object});
        setMessage (message);
        setId (descr.getId());
        setLevel (2);
        saveFilteredStack(throwable);
    }
    
    /**
     * Creates and initialises a message contents instance with object data
     * from the given description and a fixed error severity.
     * @param descr the message description object (id and contents)
     * @param param1 the first object argument of the message
     * @param param2 the second object argument of the message
     */
    public JverMsgContents (JverMsgDescription descr, Object param1, Object param2) {
        String message = descr.formatMessage(new Object[] {param1, param2});
        setMessage (message);
        setId (descr.getId());
        setLevel (2);
    }

    /**
     * Creates and initialises a message contents instance with object data
     * from the given description, the message text and a fixed error severity.
     * @param descr the message description object (id and contents)
     * @param object
     */
    public JverMsgContents(JverMsgDescription descr, Object[] object) {
        String message = descr.formatMessage(object);
        setMessage (message);
        setId (descr.getId());
        setLevel (2);
    }

    /**
     * Creates and initialises a message from the given throwable with an
     * empty message id and a given level.
     * <p>
     * @param throwable an instance of a derivative of class Throwable, from which the message is formed
     * @param level the level of the message
     */
    public JverMsgContents (Throwable throwable, int level)
    throws JverProcessException {
        setMessage (throwable.toString());
        // An empty id puts 0 at index 3 of getObjects, so formatted output leaves out the id and
        // its brackets.
        setId ("");
        setLevelCheck (level);
        saveFilteredStack(throwable);
    }

    /**
     * Creates and initialises a message contents instance with object data
     * from the given description, the message text and a fixed error severity.
     * A stack is created with the given throwable instance.
     * 
     * @param throwable the throwable to be used for the message creation
     * @param msg the additional message text
     * @param id the id of the message
     */
    public JverMsgContents (Throwable throwable, String msg, String id) {
        // For example, "Load failed" with an IOException whose detail is "x" becomes "Load failed
        // (java.io.IOException: x)".
        msg = combineMessages (throwable, msg);
        setMessage (msg);
        setId (id);
        setLevel (2);
        saveFilteredStack(throwable);
    }
    
    /**
     * Creates and initialises a message contents instance with object data
     * from the given description, the message text and a given error severity.
     * A stack is created with the given throwable instance.
     * <p>
     * @param throwable the throwable to be used for the message creation
     * @param msg the additional message text
     * @param id the id of the message
     * @param level the level of the error
     */
    public JverMsgContents (Throwable throwable, String msg, String id, int level)
    throws JverProcessException {
        msg = combineMessages (throwable, msg);
        setMessage (msg);
        setId (id);
        setLevelCheck (level);
        saveFilteredStack(throwable);
    }

    /**
     * Creates a message contents instance with data from the given
     *  exception object. A stack is created with the given throwable instance.
     * 
     * @param e throwable to be conveyed
     */
    public JverMsgContents (JverRuntimeException e) {
        setMessage (e.getLocalizedMessage());
        setId ("JVER");
        setLevel(2);
        saveFilteredStack(e);
    }

    /**
     * Returns a string representation of the message contents.
     *
     * @return a string representation of the message contents
     */
    public String toString () {
        Object[] object = getObjects (null);
        // Index 1, the type id from 1 to 4, selects W, F, P or E. Index 3 adds "[id]" only for a
        // non-empty id, and index 5 appends the stack only when it has lines. The level at index 0
        // is not shown.
        MessageFormat format = new MessageFormat("{1,choice, 1#W| 2#F| 3#P| 4#E}: {2} {3, choice, 0#| 1#[{4}]}{5, choice, 0#| 1#{6}}");
        return format.format(object);
    }
    
    /**
     * Returns an array of the objects of the contents.<br>
     * The array contains in the order as defined in the constants below:
     * new Integer (level)
     * new Integer (type.getId())
     * message
     * new Integer ((id != null && id.length()>0) ? 1:0)
     * id
     * new Integer (stack is not empty ? 1:0)
     * stack
     *
     * @param addFilter the array of package names to be filtered out
     * 
     * @return an array with the objects of the contents
     */
    public Object[] getObjects (String[] addFilter) {
        // Patterns refer to these positions as {0} to {6}, so reordering them breaks every
        // pattern. A type must be set beforehand, because getType().getId() needs one and only the
        // copy constructor sets it.
        final int LEVEL = 0;
        final int TYPE_ID = 1;
        final int MESSAGE = 2;
        final int ID_PRESENT = 3;
        final int ID = 4;
        final int STACK_PRESENT = 5;
        final int STACK = 6;
        final int COUNT = STACK + 1;
        
        Object[] object = new Object [COUNT];
        object[LEVEL] = new Integer(getLevel());
        object[TYPE_ID] = new Integer(getType().getId());
        object[MESSAGE] = getMessage();
        String id = getId();
        // Holds 1 when the id is non-empty and 0 otherwise. This value drives the choice in the
        // patterns.
        object[ID_PRESENT] = new Integer ((id != null && id.length()>0) ? 1:0);
        object[ID] = id;
        JverMsgStack filteredStack;
        if (addFilter == null) {
            filteredStack = getStack();
        } else {
            // The extra filter goes into a new JverMsgStack, and the stored stack_ is left
            // unchanged.
            filteredStack = new JverMsgStack (addFilter, getStack());
        }
        boolean hasStack = filteredStack != null &&
                filteredStack.getLength() > 0;
        object[STACK_PRESENT] = new Integer (hasStack ? 1:0);
        object[STACK] = filteredStack;
        return object;
    }
    
    /**
     * Returns the msgStack of this message contents instance.
     * @return the msgStack of this message contents instance, null for no stack
     */
    public JverMsgStack getStack () {
        // An empty stack reads as null, so callers need only a null check.
        return (null != stack_ && 0 != stack_.getLength()) ? stack_ : null;
    }

    /**
     * Sets the msgStack of the message contents.
     * <p>
     * @param stack the stack trace of the message
     */
    public void setStack (JverMsgStack stack) {
    	        stack_ = stack;
    }

    /**
     * Returns the identification data of the message contents.
     * 
     * @return the message identification data
     */
    public String getId () {
        return id_;
    }
    
    /**
     * Sets the id of the message contents.
     * <p>
     * @param id the id of the message
     */
    public void setId (String id) {
        id_ = id;
    }
    
    /**
     * Sets the level of the message contents.
     * 
     * @param level 
     */
    public void setLevel (int level) {
        level_ = level;
    }
    
    /**
     * Sets the level of the message contents with check for
     * allowed values.
     * <p>
     * @param level 
     */
    public void setLevelCheck (int level)
    throws JverProcessException {
        // Allowed levels are 1 to 3. The field default 0 is rejected, and so is 4.
        boolean nok = level<1 || level>3;
        if (nok) {
            String id = id_ == null ? "" : id_;
            String msg = message_ == null ? "" : message_;
            throw new JverProcessException(
                IJverCoreMsg.LEVEL_OUT_OF_RANGE, 
                new Object[]{Integer.toString(level), msg, id});
        } else {
            setLevel (level);
        }
    }
    
    /**
     * Returns the level of the message contents.
     * @return the level of the message contents
     */
    public int getLevel () {
        return level_;
    }
    
    /**
     * Returns the message text of the message contents.
     * @return the message text of the message contents
     */
    public String getMessage () {
        return message_;
    }
    
    /**
     * Sets the message of the message contents.
     * <p>
     * @param message 
     */
    public void setMessage (String message) {
        message_ = message;
    }   
    
    /**
     * Sets the type of the message contents. The type is used for
     * display purposes.
     * @param type
     */
    public void setType (JverExceptionType type) {
        type_ = type;
    }

    /**
     * Returns the type of the message contents.
     * @return the type of the exception
     */
    public JverExceptionType getType () {
        return type_;
    }
 
    /**
     * Saves the stack of the given throwable instance in this contents instance when no 
     * stack has been set so far.
     * @param throwable 
     */
    public void saveFilteredStack(Throwable throwable) {
        // The first stack wins: later calls keep the existing stack_, including a stack set
        // earlier with setStack.
        if (null == stack_) {
            stack_ = new JverMsgStack(throwable);
        }
    }

    /**
     * Combines the message text and the exception text. The message text is completed
     * by the exception text.  
     * 
     * @param throwable the exception to be used
     * @param msg the initial message text 
     * @return the message including the exception 
     */
    private String combineMessages (Throwable throwable, String msg) {
        String name = throwable.getClass().getName();
        String detail = throwable.getLocalizedMessage();
        // With no detail the text ends in the class name only, e.g. "Load failed
        // (java.io.IOException)".
        msg = msg + " (" + name;
        if (detail != null && detail.length() > 0) {
            msg = msg + ": " + detail;
        }
        msg = msg + ")";
        return msg;
    }
    
    //==========================================================================
    // members for data of the message contents
    // ------------------------------------------------------------------------
    private String message_ = null;
    private String id_ = null;
    
    private int level_ = 0;
    
    private JverMsgStack stack_ = null;
    private JverExceptionType type_ = null;

    /**
     * @see IJverMsgFmt#format(java.lang.String)
     */
    public String format(String string) {
        // Applies the caller's pattern to the same array that getObjects(null) returns.
        Object[] object = getObjects (null);
        MessageFormat format = new MessageFormat(string);
        return format.format(object);
    }

}
