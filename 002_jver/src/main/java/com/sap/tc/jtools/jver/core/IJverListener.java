package com.sap.tc.jtools.jver.core;

/**
 * Interface to get messages about progress and success of the verification from Jver runner.
 * <p>
 * <b>used by:</b><br>
 * Implemented by anyone who wants to monitor testing progress.
 *
 */
public interface IJverListener {

    /**
     * Announce that the given test task is about to start.
     * <P>
     * @param taskIndex the running number of the task. The first task has index 1.
     */
    void announceTestTaskStart (int taskIndex);

    /**
     * Announce that a test task has finished.
     * <P>
     * @param msgCollector the message collector containing the messages of this test task
     *                      except for informational messages.
     */
    void announceTestTaskEnd (IMsgCollector msgCollector);

    /**
     * Announce that a test set is started.
     *
     * @param description   a description for the test set, usually the name of some test set class
     */
    void announceTestsetStart (String description);

    /**
     * Announce that a test set is started.
     * 
     * @param settings  the settings of the current test set
     */
    void announceTestsetStart(IJverRunnerSettings settings);

    /**
     * Announce that a test set has been ended.
     */
    void announceTestsetEnd ();

    /**
     * Announce that a new test is started
     * 
     * @param description   a description for the test
     */
    void announceTestStart (String description);

    /**
     * Announce that a test was skipped.
     *
     * @param description   a description for the test
     */
    void announceTestSkip (String description);

    /**
     * Announce that the warning defined by message contents was raised.
     * <p>
     * @param message   the message contents of the warning
     */
    void announceWarning (IJverMsgContents message);
    
    /**
     * Announce that the flop defined by message contents was raised.
     * <p>
     * @param message   the message contents of the flop
     */
    void announceFlop (IJverMsgContents message);

    /**
     * Announce that the performance flop defined by message contents was raised.
     * <p>
     * @param message   the message contents of the performance flop
     */
    void announcePerformanceFlop (IJverMsgContents message);

    /**
     * Announce that a test has ended.
     * <P>
     * @param success   true if the test is a success, false otherwise.
     */
    void announceTestEnd (boolean success);

    /**
     * Display some information from the internals of Jver runner.
     * <p>
     * @param information  the information to be disclosed
     */
    void internalMessage (String information);

    /**
     * Set an additional list of fully qualified packages to be filtered
     * out when stack traces are shown to the user.
     * @param additionalFilters list of fully qualified package names
     */
    void setAdditionalStackFilter (String[] additionalFilters);

    /**
     * Closes the related target.
     */
    void close();
}
