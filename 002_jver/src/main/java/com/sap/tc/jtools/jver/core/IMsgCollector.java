package com.sap.tc.jtools.jver.core;

import java.util.Enumeration;

/**
 * The test data of a test run collected in a message collector.
 */
public interface IMsgCollector extends IJverListener, IJverTestLog {

    /**
     * Adds a throwable to one of the collections of exceptions
     * according to the error level in the throwable.
     * <p>
     * @param throwable contains information to describe the exception
     */
    void add (IJverException throwable);

    /**
     * Adds a throwable to the flops.
     * <p>
     * @param throwable contains information to describe the exception
     */
    void addFlop (JverFlopException throwable);

    /**
     * Adds a throwable to the warnings.
     * <p>
     * @param throwable contains information to describe the exception
     */
    void addWarning (JverProcessException throwable);

    /**
     * Adds a throwable to the exceed counters.
     * <p>
     * @param throwable contains information to describe the exception
     */
    void addExceed (JverPerformanceException throwable);

    /**
     * Adds a information about current build, environment variable or
     * anything else which could be useful to be logged.
     * <p>
     * @param information string which contains information that could be useful to be logged
     *
     */    
    void addInfo (String information);

    /**
     * Increments the number of verification points in all test tasks.
     */
    void incVeriCount ();

    /**
     * Returns the number of verification points in all test tasks.
     */
    int getVeriCount ();

    /**
     * Increments the number of executed tests in all test tasks.
     */
    void incTestCount ();

    /**
     * Returns the number of executed tests in all test tasks.
     */
    int getTestCount ();

    /**
     * Returns the number of registered flops.
     */
    int getFlopCount ();

    /**
     * Returns the number of registered flops of level "tolerant"
     */
    int getTolerantFlopCount ();

    /**
     * Returns the flop of the given index in the collection.
     *
     * @param index the index of the contents in the collection
     *
     * @return the message contents
     */
    IJverMsgContents getFlop (int index);

    /**
     * Returns an enumeration over all flops.
     */
    Enumeration getFlops ();

    /**
     * Returns the number of registered warnings.
     *
     * @return the number of warnings
     */
    int getWarningCount ();

    /**
     * Returns the warning of the given index in the collection.
     * 
     * @param index the index of the contents in the collection
     * 
     * @return the message contents
     */
    IJverMsgContents getWarning (int index);

    /**
     * Returns an enumeration over the warnings.
     * 
     * @return an enumeration over the warnings
     */
    Enumeration getWarnings ();

    /**
     * Returns the number of registered time exceed errors.
     *
     * @return the number of registered time exceed exceptions
     */
    int getExceedCount ();

    /**
     * Returns a counted time exceed message.
     *
     * @param index the index in the collection
     *               of the time exceed failures
     *
     * @return the collected message of the nth time exeed error
     */
    IJverMsgContents getExceed (int index);

    /**
     * Returns an enumeration over the time exceed errors.
     *
     * @return an enumeration over the time exceed errors
     */
    Enumeration getExceeds ();

    /**
     * Returns the number of registered informations.
     * @return the number of recorded informations
     */
    int getInfoCount ();

    /**
     * Returns the information with the specified index.
     * @param index the index of the information to be returned
     * @return the corresponding information string
     */
    String getInfo (int index);
    
    /** 
     * Returns the summary information string.
     * @return the summary information
     */
    String getSummary();

    /**
     * Set a listener who is notified immediately after exceptions
     * have been used as a parameter of an add methods.
     *
     * @param listener the listener to be added
     */
    void setListener (IJverListener listener);

    /**
     * Set a listener who is notified immediately after exceptions
     * have been used as a parameter of an add methods.
     *
     * @param listener the listeners to be set
     */
    void setListeners (IJverListener[] listener);
    
    /**
     * Checks the availability of a listener which
     * is informed of errors found.
     * <p>
     * @return true iff there is a listener
     */
    boolean hasListener ();
    
    /**
     * Marks the end of the log to complete it.
     * Calls do not effect the log after the call.
     */
    void logFinish();

    /**
     * Defines whether test set is running automatically or manually.<br>
     * <p>
     * Some listeners use this information to adapt their output.
     * 
     * @param  mode manual or automatic
     * 
     */
    void setAutomaticTestSet (boolean mode);    
}
