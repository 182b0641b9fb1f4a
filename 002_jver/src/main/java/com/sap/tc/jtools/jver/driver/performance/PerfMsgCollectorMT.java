/*
 * Collects flops and process warnings during performance runs and sends log output to JverLogPerf.
 * Recording a flop or warning also throws a break exception back to the caller. Instances come
 * only from newInstance, which returns either a plain collector or a subclass that runs addFlop
 * and addWarning under the collector's own monitor, the same monitor the synchronized log methods
 * use. The lists are created on first use, so the count and index getters treat a null list as
 * empty, and resetState drops both lists. Listener wiring, exceeds, infos, enumerations and the
 * summary throw UnsupportedOperationException.
 */
package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.IJverException;
import com.sap.tc.jtools.jver.core.IJverListener;
import com.sap.tc.jtools.jver.core.IJverMsgContents;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.core.JverPerformanceException;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.JverListenerSilent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Thin msg collector, must be fast, but supports only adding flops, warnings
 * and log output.
 */

class PerfMsgCollectorMT extends JverListenerSilent implements IMsgCollector {

	/**
	 * Created on the first non-null flop with capacity 5, growing by 5; null means no flops since
	 * construction or the last resetState.
	 */
	private Vector fFlops;

	private Vector fWarnings;

	/**
	 * Flop types are checked first; an exception that is neither a JverFlopException nor a
	 * JverProcessException is dropped without being recorded or thrown.
	 */
	public void add(IJverException pException) {
		if (pException instanceof JverFlopException) {
			addFlop((JverFlopException) pException);
		} else if (pException instanceof JverProcessException) {
			addWarning((JverProcessException) pException);
		}
	}

	public void addExceed(JverPerformanceException pExceed) {
		// not needed here
	}

	/**
	 * Throws PerfFlopBreakException on every call, even for a null flop, which is thrown without
	 * being recorded, so callers never see this method return normally.
	 */
	public void addFlop(JverFlopException pFlop) {
		if (null != pFlop) {
			if (null == fFlops) {
				fFlops = new Vector(5, 5);
			}
			fFlops.add(pFlop);
		}
		throw new PerfFlopBreakException(pFlop);
	}

	public void addInfo(String pInfo) {
		// not needed here
	}

	/**
	 * Unlike addFlop, a null warning is ignored and nothing is thrown; only a recorded warning
	 * raises PerfWarningBreakException.
	 */
	public void addWarning(com.sap.tc.jtools.jver.core.JverProcessException pWarning) {
		if (null != pWarning) {
			if (null == fWarnings) {
				fWarnings = new Vector(5, 5);
			}
			fWarnings.add(pWarning);
			throw new PerfWarningBreakException(pWarning);
		}
	}

	/**
	 * The counters are not synchronized, even in the variant built by newInstance(true).
	 */
	public void incVeriCount() {
		fVeriCount++;
	}

	public int getVeriCount() {
		return fVeriCount;
	}

	public void incTestCount() {
		fTestCount++;
	}

	public int getTestCount() {
		return fTestCount;
	}

	/**
	 * {@inheritDoc}
	 */
	public String logInit(String logFileName, boolean append) {
		// Only reports the request through the performance log and returns the given name
		// unchanged.
		logln("Log Init Request: " + logFileName);
		return logFileName;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void log(String pMessageText) {
		JverLogPerf.print(pMessageText);
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void logln(String pMessageText) {
		JverLogPerf.println(pMessageText);
	}

	public synchronized void logStackTrace(Throwable e) {
		JverLogPerf.printStackTrace(e);
	}

	public void logFinish() {
		JverLogPerf.finish();
	}

	/**
	 * Only the flop and warning lists are cleared; fVeriCount and fTestCount keep their values.
	 */
	protected void resetState() {
		fFlops = null;
		fWarnings = null;
	}

	public int getFlopCount() {
		int ans;
		if (null == fFlops) {
			ans = 0;
		} else {
			ans = fFlops.size();
		}
		return ans;
	}

	/*
	 * Always thin mode in own message collector.
	 */
	public int getTolerantFlopCount() {
		return 0;
	}

	/**
	 * Returns null when there are no flops or the index is out of range, e.g. after two flops
	 * getFlop(2) and getFlop(-1) both give null.
	 */
	public IJverMsgContents getFlop(int pIndex) {
		IJverMsgContents ans;
		if (null == fFlops) {
			ans = null;
		} else {
			if ((0 <= pIndex) && (fFlops.size() > pIndex)) {
				JverFlopException e = (JverFlopException) fFlops
						.elementAt(pIndex);
				ans = e.getContents();
			} else {
				ans = null;
			}
		}
		return ans;
	}

	public int getWarningCount() {
		int ans;
		ans = null == fWarnings ? 0 : fWarnings.size();
		return ans;
	}

	/**
	 * Uses the same bounds rule as getFlop: a missing list or an index outside 0 to size-1 leaves
	 * ans null.
	 */
	public IJverMsgContents getWarning(int pIndex) {
		IJverMsgContents ans = null;
		if (null == fWarnings) {
		} else {
			if ((0 <= pIndex) && (fWarnings.size() > pIndex)) {
				ans = ((JverProcessException) fWarnings.elementAt(pIndex))
						.getContents();
			}
		}
		return ans;
	}

	/**
	 * Use this as factory to choose the correct implementation.
	 */
	static PerfMsgCollectorMT newInstance(boolean pIsSynchronized) {
		// Both branches can call the private constructor because the anonymous subclass is
		// declared inside this class.
		PerfMsgCollectorMT ans;
		if (pIsSynchronized) {
			ans = new PerfMsgCollectorMT() {
				public void addFlop(JverFlopException pFlop) {
					// Locking this puts creating a list and adding to it under one monitor for all
					// threads; the break exception thrown by super leaves the block and releases
					// the lock.
					synchronized (this) {
						super.addFlop(pFlop);
					}
				}

				public void addWarning(JverProcessException pWarning) {
					synchronized (this) {
						super.addWarning(pWarning);
					}
				}
			};
		} else {
			ans = new PerfMsgCollectorMT();
		}
		return ans;
	}

	/**
	 * Plain constructor.
	 */
	private PerfMsgCollectorMT() {
		// The constructor is private, so instances can only be made through newInstance.
		fFlops = null;
		fWarnings = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#setListener(com.sap.tc.jtools.jver.core.IJverListener)
	 */
	public void setListener(IJverListener pListener) {
		// Messages go only into this collector's own lists and the performance log, so attaching
		// listeners is refused.
		throw new UnsupportedOperationException("Method 'setListener' not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#setListeners(com.sap.tc.jtools.jver.core.IJverListener[])
	 */
	public void setListeners(IJverListener[] pListeners) {
		throw new UnsupportedOperationException("Method 'setListeners' not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getExceeds()
	 */
	public Enumeration getExceeds() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getExceed(int)
	 */
	public IJverMsgContents getExceed(int pIndex) {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getExceedCount()
	 */
	public int getExceedCount() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getInfoCount()
	 */
	public int getInfoCount() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getFlops()
	 */
	public Enumeration getFlops() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	public Enumeration getWarnings() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getInfo(int)
	 */
	public String getInfo(int pIndex) {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}

	/**
	 * Package-visible counts kept only by incVeriCount and incTestCount; resetState does not clear
	 * them.
	 */
	int fVeriCount = 0;

	int fTestCount = 0;

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#hasListener()
	 */
	public boolean hasListener() {
		// Always false, since setListener and setListeners refuse any listener.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#setAutomaticTestSet(boolean)
	 */
	public void setAutomaticTestSet(boolean pEnable) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.tc.jtools.jver.core.IMsgCollector#getSummary()
	 */
	public String getSummary() {
		throw new UnsupportedOperationException("Method not supported by PerfMsgCollectorMT.");
	}
}
