package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IJverMsgFmt;
import com.sap.tc.jtools.jver.core.IJverRunnerSettings;
import com.sap.tc.jtools.jver.core.IMsgCollector;

/**
 * base class for verification listeners. <br>
 * - "null" behaviour as default
 */
public abstract class AJverListener
    implements IJverListener,
               IJverMsgFmt
{
    /**
     * 'abstract' creator
     */
    protected AJverListener() {
    }

    //
    // JverProcess operations
    // ==================================
    //
    /*
     * test set ends
     */
    public void announceTestsetEnd() {
    }
    
    /*
     * test set starts
     */
    public void announceTestsetStart(String pTestsetName) {
    }
    
    /*
     * skip test method
     */
    public void announceTestSkip(String methodName) {
    }

    /*
     * test method starts
     */
    public void announceTestStart(String methodName) {
    }
    
    //
    // JverDriver operations
    // ==================================
    //
    /*
     * test set starts
     */
    public void announceTestsetStart(IJverRunnerSettings runnerSettings){
    }
    
    /*
     * test task end, summary and detail output
     */
    public void announceTestTaskEnd(IMsgCollector msgCollector){
    }
    
    /*
     * test task starts
     */
    public void announceTestTaskStart(int nTestTargets){
    }
    
    /**
     * set the internal mode printing or not.
     * @param bInternalMode print if <code>true</code>.
     */
    void setInternalMode(boolean bInternalMode) {
    	// Package-private, so only the driver package can switch internal printing on. It is off
    	// by default.
    	_internalMode = bInternalMode;
    }

    /**
     * print (System.err) the internal message if internal mode is set
     */
    public void internalMessage(String msg) {
        if (_internalMode) {
            // Goes straight to System.err, not through any printer, and only in internal mode.
            System.err.println(msg);
        }
    }
    private boolean _internalMode = false;

    //
    // JVER core operations
    // ==================================
    //
    public void announceTestEnd(boolean testSucceeded) {
    }

    /**
     * Every announce method here is empty, so subclasses override only the events they care about.
     */
    public void announceFlop(IJverMsgContents pMsgContents) {
    }

    //
    // JVER core operations to be ignored
    // ==================================
    //
    public void announcePerformanceFlop(IJverMsgContents pMsgContents) {
    }

    public void announceWarning(IJverMsgContents pMsgContents) {
    }

    /**
     * Sets additional stack filter
     * @param additionalFilters the filter
     */
	public void setAdditionalStackFilter(String[] additionalFilters) {
		// The array reference is stored as given, so later changes by the caller show through.
		additionalStackFilter_=additionalFilters;
	}
	
    /**
     * close the listener, that means free resources, save data etc.
     * base: do nothing
     */
	public void close() {
		
	}

	/**
	 * Get the additional stack filter.
	 * @return the filter or null
	 */
	protected String[] getAdditionalStackFilter() {
		// null until setAdditionalStackFilter is called.
		return additionalStackFilter_;
	}
	
	private String[] additionalStackFilter_=null;
}
