package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.DbgLog;
import com.sap.tc.jtools.jver.core.IJverException;
import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverMsgFmt;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.IJverRunnerSettings;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverPerformanceException;
import com.sap.tc.jtools.jver.core.JverPrinter;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.core.JverRuntimeException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Collects messages. Forwards them to listeners. 
 */
public abstract class AJverMsgCollector implements IMsgCollector, IJverListener, IJverMsgFmt {

    private IJverListener[] listeners_ = null;

    int veriCount_;

    int testCount_;

    /**
     * Add a listener. The existing listeners will be discarded.
     */
    public void setListener(IJverListener listener) {
        listeners_ = new IJverListener[] { listener };
    }

    /**
     * Add listeners. The existing listeners will be discarded.
     */
    public void setListeners(IJverListener[] listeners) {
        // null makes hasListener false. Most announce methods then throw until
        // announceTestTaskStart installs a fallback listener.
        listeners_ = listeners;
    }

    public boolean hasListener() {
        return (listeners_ != null);
    }

    //
    // structural information
    // ======================
    //

    /**
     * Get the number of run test methods.
     */
    public int getTestCount() {
        return (testCount_);
    }

    /**
     * Increment recorded number of run test methods.
     */
    public void incTestCount() {
        testCount_++;
    }

    public int getVeriCount() {
        return (veriCount_);
    }

    public void incVeriCount() {
        veriCount_++;
    }

    //
    // messages
    // ========
    //

    /**
     * Add warning, may disturb test but does not make it fail
     */
    public void addWarning(JverProcessException warning) {
        IJverMsgContents contents;
        contents = warning.getContents();
		// Filtered warnings are only logged; they are neither announced nor collected.
		if (filterWarning(contents))
		{
			DbgLog.println("Warning filtered: " + contents.toString());
		} else {
	        // While no listener exists this only counts the warning. collectWarning still stores
	        // it so announceTestTaskStart can replay it.
	        announceWarning(contents);
	        DbgLog.println(contents.toString());
	        collectWarning(contents);
		}
    }

    /**
     * collect warning, no report
     */
    protected abstract void collectWarning(IJverMsgContents contents);

    /*
     * Get number of warnings
     */
    public abstract int getWarningCount();

    /**
     * Get warning contents by natural number in list.
     */
    public abstract IJverMsgContents getWarning(int nr);

    /**
     * Get list of warnings.
     */
    public abstract Enumeration getWarnings();

    /**
     * Add flop (verification failure)
     */
    public void addFlop(JverFlopException exception) {
        IJverMsgContents contents;

        // The exception is marked handled before listeners see it.
        exception.setHandled(true);
        contents = exception.getContents();
        // level 1: tolerant flop
        if (contents.getLevel() == 1) {
            countTolerantFlops_++;
        }
        announceFlop(contents);
        collectFlop(contents);
    }

    /**
     * collect flop, no report
     */
    protected abstract void collectFlop(IJverMsgContents contents);

    /**
     * Get number of flops (verification failures)
     */
    public abstract int getFlopCount();

    /**
     * Get flop contents by natural number in list.
     */
    public abstract IJverMsgContents getFlop(int nr);

    /**
     * Get list of flops.
     */
    public abstract Enumeration getFlops();

    /**
     * Add exceed (verification failure)
     */
    public void addExceed(JverPerformanceException exception) {
        IJverMsgContents contents;

        contents = exception.getContents();
        announcePerformanceFlop(contents);
        collectExceeds(contents);
    }

    /**
     * collect exceeds, no report
     */
    protected abstract void collectExceeds(IJverMsgContents contents);

    /**
     * Get number of exceeds (verification failures)
     */
    public abstract int getExceedCount();

    /**
     * Get exceed contents by natural number in list.
     */
    public abstract IJverMsgContents getExceed(int nr);

    /**
     * Get list of exceeds.
     */
    public abstract Enumeration getExceeds();

    /*
     * Add unspecified exception, e.g. reflection exception
     */
    public void add(IJverException e) {
        // Checked in this order. A JverRuntimeException becomes a warning with the same contents.
        // Any other IJverException is ignored.
        if (e instanceof JverFlopException) {
            addFlop((JverFlopException) e);
        } else if (e instanceof JverProcessException) {
            addWarning((JverProcessException) e);
        } else if (e instanceof JverPerformanceException) {
            addExceed((JverPerformanceException) e);
        } else if (e instanceof JverRuntimeException) {
            addWarning(new JverProcessException(e.getContents()));
        }
    }

    public void addInfo(String txt) {
        collectInfo(txt);
    }

    /**
     * collect info, no report
     */
    protected abstract void collectInfo(String txt);

    public abstract int getInfoCount();

    public abstract String getInfo(int nr);

    //
    // JverProcess operations
    // ==================================
    //
    /*
     * ensure a listener exists and announce the task start
     * @see com.sap.tc.jtools.jver.core.IJverListener#announceTestTaskStart(int)
     */
    public void announceTestTaskStart(int nTestSet) {
        if (listeners_ == null) {
            // This runs while listeners_ is still null, so any warning it reaches announceWarning
            // with is counted and replayed below.
            IJverDriverMsg.MISSING_LISTENER.add(this);
            listeners_ = new IJverListener[] { new JverListenerSilent() };
        }
        // test framework starts producing verification messages

        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestTaskStart(nTestSet);
        }

        if (countWarningsWithoutListener_ > 0) {
            // announce warnings that might have been collected prior to starting
            // the task
            for (int ii = 0; ii < countWarningsWithoutListener_; ii++) {
                // The replay reads warnings 0..n-1, so it assumes the early warnings were the
                // first ones collected. The counter is reset below, so they are replayed once.
                announceWarning(getWarning(ii));
            }
            countWarningsWithoutListener_ = 0;
        }
    }

    public void announceTestsetStart(String className) {
        // Needs listeners_ to be non-null (set, or installed by announceTestTaskStart); otherwise
        // this throws NullPointerException. The same holds for the other plain forwarding methods.
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestsetStart(className);
        }
    }

    public void announceTestsetStart(IJverRunnerSettings runnerSettings) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestsetStart(runnerSettings);
        }
    }

    /*
     * Results are presented to end user Counter values are frozen Scanning the
     * stores for results has no effect on counters.
     */
    public void announceTestTaskEnd(IMsgCollector msgCollector) {
        if (listeners_ != null) {
            for (int ii = 0; ii < listeners_.length; ii++) {
                listeners_[ii].announceTestTaskEnd(msgCollector);
                // Each listener is closed right after its final report; this is the only place
                // listeners get closed.
                listeners_[ii].close();
            }
        } else {
            // fallback: use listener for System.err
            IJverPrinter sysErr = new JverPrinter(System.err);
            // With no listener at all, the results go to System.err through a temporary listener,
            // which is not closed.
            new AJverListenerResultOutput(sysErr) {
            }.announceTestTaskEnd(msgCollector);
        }
    }

    public void announceTestsetEnd() {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestsetEnd();
        }
    }

    public void announceTestStart(String methodName) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestStart(methodName);
        }
    }

    //
    // methods according to IJverListener (forwarded to listeners_)
    //

    /**
     * warning occurred, forward to listeners or count it if there are none yet
     */
    public void announceWarning(IJverMsgContents msgContents) {
        if (listeners_ == null) {
            // Before any listener exists, warnings are only counted here; announceTestTaskStart
            // replays them.
            countWarningsWithoutListener_++;
        } else {
            for (int ii = 0; ii < listeners_.length; ii++) {
                listeners_[ii].announceWarning(msgContents);
            }
        }
    }

    /**
     * 'core' operations - not (only) in relation to test methods
     * ==========================================================
     */

    public void announceFlop(IJverMsgContents msgContents) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceFlop(msgContents);
        }
    }

    public void announcePerformanceFlop(IJverMsgContents msgContents) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announcePerformanceFlop(msgContents);
        }
    }

    /**
     * 'method scope' operations
     * =========================
     */

    /**
     * end test method, counts the test and forwards to listeners
     */
    public void announceTestEnd(boolean ok) {
        // The count goes up before forwarding, so listeners already see the new getTestCount.
        incTestCount();
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestEnd(ok);
        }
    }

    public void announceTestSkip(String methodName) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].announceTestSkip(methodName);
        }
    }

    /**
     * announce internal message
     *
     * @param msg
     *            internal message to announce
     */
    public void internalMessage(String msg) {
        for (int ii = 0; ii < listeners_.length; ii++) {
            listeners_[ii].internalMessage(msg);
        }
    }

    /**
     * Set additional stack filter. Not implemented for this class
     */
    public void setAdditionalStackFilter(String[] additionalFilters) {
        // not implemented
    }

    /**
     * close the collector. Nothing to do for this class
     */
    public void close() {
        // nothing to do
    }

    //
    // logging operations (JVER user logfile)
    // ======================================
    //

    /**
     * logging of JVER operations (JVER user logfile). <br>
     * Connect the user log, closing any previously opened one.
     *
     * @param logFileName
     *            Name of file with user logging.
     * @param append
     *            append flag passed to the user log
     * @return File name of user logging, null if no user logging was effected.
     */
    public String logInit(String logFileName, boolean append) {
        String logName = null;
        try {
            // Any earlier log is closed first. If opening the new one throws, log_ stays null and
            // null is returned.
            logFinish();
            log_ = new JverUserLog(logFileName, append);
            logName = log_.getLogFileName();
            addInfo("User Logging written to: " + logName);
        } catch (IOException e) {
            IJverDriverMsg.USER_LOGFILE_EXCEPTION.add(this, e);
        }
        return (logName);
    }

    /**
     * logging method, writes the text to the opened log file by calling the log
     * file's <code>print</code> method. Nothing happens, if no log file has
     * been opened.
     *
     * @param text
     *            text to be logged
     */
    public void log(String text) {
        if (log_ != null) {
            log_.print(text);
        }
    }

    /**
     * logging method, writes the text to the opened log file by calling the log
     * file's <code>println</code> method. Nothing happens, if no log file has
     * been opened.
     *
     * @param text
     *            text to be logged
     */
    public void logln(String text) {
        if (log_ != null) {
            log_.println(text);
        }
    }

    public void logStackTrace(Throwable e) {
        if (log_ != null) {
            log_.printStackTrace(e);
        }
    }

    /**
     * close the opened log file
     */
    public void logFinish() {
        if (log_ != null) {
            log_.finish();
            log_ = null;
        }
    }

    /**
     * finalizer: close any open log file
     *
     * @throws Throwable
     *             exception from the Object finalizer
     */
    protected void finalize() throws Throwable {
        // Object.finalize does nothing, so calling it first does not affect closing the log.
        super.finalize();
        logFinish();
    }

    /**
     * Get summary string of statistics
     */
    public String getSummary() {
        // For example, 3 verifications, 1 test, 1 flop, 1 exceed and 0 warnings give "Ready: 3
        // verifications in 1 test: 2 failed, 0 warnings."
        String result =
        resultFormatStd
        .format(
                new Object[] {
                        new Integer(getVeriCount()),
                        new Integer(getTestCount()),
                        // flops and performance exceeds count as failed
                        new Integer(getFlopCount() + getExceedCount()),
                        new Integer(getWarningCount()) });
        return result;
    }

    /**
     * Counted only while listeners_ is null, and never reset.
     */
    private int countWarningsWithoutListener_ = 0;

    // count flops that may be allowed (tolerance level)
    private int countTolerantFlops_ = 0;

    private JverUserLog log_ = null;

    /*
     * get count of non-fatal flops
     */
    public int getTolerantFlopCount() {
        return countTolerantFlops_;
    }    
    
    /**
     * Each choice adds "s" for 0 and for 2 or more, and nothing for exactly 1. The numbers are
     * formatted for the current locale.
     */
    private static final String defaultSummary = "Ready: {0} verification{0, choice, 0#s| 1#| 2#s} in {1} test{1, choice, 0#s| 1#| 2#s}: {2} failed, {3} warning{3, choice, 0#s.| 1#.| 2#s.}";

    private static final MessageFormat resultFormatStd = new MessageFormat(
            defaultSummary);

    private boolean filterWarning(IJverMsgContents contents) {
		// Only instantiation failures can be filtered, and only when the automatic-test-set flag
		// is set.
		if (contents.getId().equals(IJverDriverMsg.INSTANTIATION_FAILURE.getId()))
		{
			// instantiation failures are filtered only for automatic test sets
			return isAutomaticTestSet_;
		} else
		{
			// no warning is to be filtered as default
			return false;
		}
    }

    /**
     * declare if the application is running as an automatic test set. <br>
     * The only impact is on warning filtering.
     *
     * @param isAuto
     *            is automatic test set ?
     */
    public void setAutomaticTestSet(boolean isAuto) {
        isAutomaticTestSet_ = isAuto;
    }

    private boolean isAutomaticTestSet_ = false;
    
}
