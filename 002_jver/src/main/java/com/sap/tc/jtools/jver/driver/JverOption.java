package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.DbgLog;
import com.sap.tc.jtools.jver.core.IJverPrinter;
import com.sap.tc.jtools.jver.core.JverConfig;
import com.sap.tc.jtools.jver.core.JverRuntimeException;
import com.sap.tc.jtools.jver.scanner.JverClassLoaderType;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stores the options of the jver driver.
 */

public class JverOption implements Serializable {

	/**
	 * Logs this to pTarget
	 * 
	 * @param pTarget
	 *            dump options to pTarget
	 */
	public void log(IJverPrinter pTarget) {
		// A null target makes this a no-op. Otherwise every option is written to the same printer,
		// in the order below, between two separator lines.
		if (null != pTarget) {
			pTarget.println("");
			pTarget.println("----- driver options ----> ");
			pTarget.println("verbose: " + value(isVerbose()));
			pTarget.println("silent: " + value(isSilent()));
			pTarget.println("class targets: " + value(isClassTargets()));
			pTarget.println("jver task run: " + value(isJverTask()));
			pTarget.println("jver task file: " + getJverTaskFileName());
			pTarget.println("parameter from file: "
					+ value(isParametersFromFile()));
			pTarget.println("parameter file: " + getParametersFromThisFile());
			pTarget.println("preselection: " + value(isPreselection()));
			pTarget.println("xml output: " + value(isXmlOutput()));
			pTarget.println("performance test: " + value(isPerformanceTest()));
			pTarget.println("class loader type: " + getClassLoaderType().toString());
			pTarget.println("add path: " + getAdditionalPath());
			pTarget.println("debug log file: " + getDbgLogFile());
			pTarget.println("perf log file: " + getPerfLogFile());
			pTarget.println("user log file: " + getUserLogFile());
			pTarget.println("jver config file: " + getJverConfigFile());
			pTarget.println("custom listener: " + getCustomListenerName());
			Vector vAddListeners = getAdditionalListenerNames();
			if (null != vAddListeners) {
				for (Iterator itAddListeners = vAddListeners.iterator(); itAddListeners
						.hasNext();) {
					pTarget.println("add.listener: "
							+ itAddListeners.next().toString());
				}
			}
			// The selftest line appears only when a selftest path was set, since the path defaults
			// to empty.
			if (null != selfTestPath_ && selfTestPath_.length() > 0) {
				pTarget.println("selfTestPath: " + getSelfTestPath());
			}
			pTarget.println("<------------------------- ");
			pTarget.println("");
		}
	}

	/**
	 * @return verbose flag
	 */
	public boolean isVerbose() {
		return verbose_;
	}

	/**
	 * @return silent flag
	 */
	public boolean isSilent() {
		return silent_;
	}

	/**
	 * @return class targets flag
	 */
	public boolean isClassTargets() {
		return classTargets_;
	}

	/**
	 * Returns if a verification task should be run.<br>
	 * 
	 * @return <code>true</code> if a file containing a verification task
	 *         description should be run
	 */
	public boolean isJverTask() {
		return isJverTask;
	}

	/**
	 * @return <code>true</code> if the parameters are to be read from a file
	 */
	public boolean isParametersFromFile() {
		return parametersFromFile_;
	}

	protected boolean isPreselection() {
		return preselection_;
	}

	public boolean isXmlOutput() {
		return xmlOutput_;
	}

	protected boolean isPerformanceTest() {
		// There is no separate flag here: a performance test is on exactly when a performance log
		// file name is set, so both null and an empty name mean off.
		return null != perfLogFile_ && perfLogFile_.length() > 0;
	}

	public String getJverTaskFileName() {
		return jverTaskFileName_;
	}

	/**
	 * @return {@link JverOption#parametersFromThisFile_}
	 * @see JverOption#parametersFromThisFile_
	 */
	public String getParametersFromThisFile() {
		return parametersFromThisFile_;
	}

	/**
	 * @category getter
	 */
	public String getAdditionalPath() {
		return addPath_;
	}

	/**
	 * @category getter
	 */
	public String getDbgLogFile() {
		return dbgLogFile_;
	}

	/**
	 * @category getter
	 */
	public String getPerfLogFile() {
		return perfLogFile_;
	}

	/**
	 * @category getter
	 */
	public String getUserLogFile() {
		return userLogFile_;
	}

	/**
	 * @category getter
	 */
	public String getJverConfigFile() {
		return jverConfigFile_;
	}

	/**
	 * @category getter
	 */
	public String getXmlOutputFile() {
		return xmlOutputFile_;
	}

	public boolean isAlternativeScanner() {
		return false;
	}

	public String getAlternativeScannerName() {
		return "";
	}

	protected JverClassLoaderType getClassLoaderType() {
		return classLoaderType_;
	}

	protected String getCustomClassLoaderName() {
		return customClassLoaderName_;
	}

	public String getCustomListenerName() {
		return customListenerName_;
	}

	Vector getAdditionalListenerNames() {
		return additionalListenerNames_;
	}

	/**
	 * @category setter
	 */
	public void setVerbose(boolean pValue) {
		// Verbose and silent are always set as opposites, so the later of setVerbose and setSilent
		// wins. Both stay false only until one of them is called.
		verbose_ = pValue;
		silent_ = !pValue;
	}

	/**
	 * @category setter
	 */
	public void setSilent(boolean pValue) {
		silent_ = pValue;
		verbose_ = !pValue;
	}

	/**
	 * @category setter
	 */
	public void setClassTargets(boolean pValue) {
		classTargets_ = pValue;
	}

	/**
	 * @param pValue
	 * @category setter
	 */
	public void setParametersFromFile(boolean pValue) {
		parametersFromFile_ = pValue;
	}

	public void setPreselection(boolean pValue) {
		preselection_ = pValue;
	}

	/**
	 * @category setter
	 */
	public void setClassLoaderType(JverClassLoaderType pValue) {
		classLoaderType_ = pValue;
	}

	public void setXmlOutput(boolean pValue) {
		xmlOutput_ = pValue;
	}

	/**
	 * @category setter
	 */
	public void setTaskFromFile(String pValue) {
		// Setting a task file always turns the task run on, even for a null or empty name. No
		// setter here turns it off again.
		isJverTask = true;
		jverTaskFileName_ = safeTrim(pValue);
	}

	/**
	 * @param pValue
	 * @category setter
	 */
	public void setParametersFromThisFile(String pValue) {
		parametersFromThisFile_ = safeTrim(pValue);
	}

	/**
	 * Switches from the system class loader to the URL class loader if a path
	 * is supplied.
	 */
	public void setAdditionalPath(String pPath) {
		addPath_ = safeTrim(pPath);
		// Only the system loader is replaced by the URL loader, and any other loader type chosen
		// earlier is kept. Clearing the path later never switches the type back. The test uses the
		// argument before trimming.
		if (null != pPath && pPath.length() > 0
				&& getClassLoaderType().equals(JverClassLoaderType.SYSTEM_CLASS_LOADER)) {
			setClassLoaderType(JverClassLoaderType.URL_CLASS_LOADER);
		}
	}

	/**
	 * @category setter
	 */
	public void setDbgLogFile(String pValue) {
		dbgLogFile_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void setPerfLogFile(String pValue) {
		perfLogFile_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void setUserLogFile(String pValue) {
		userLogFile_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void setJverConfigFile(String pValue) {
		jverConfigFile_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void setXmlOutputFile(String pValue) {
		xmlOutputFile_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void setCustomListenerName(String pValue) {
		customListenerName_ = safeTrim(pValue);
	}

	/**
	 * @category setter
	 */
	public void addCustomListenerName(String pValue) {
		// The list is created on first use. Names are kept in call order, and duplicates are not
		// removed.
		if (null == additionalListenerNames_) {
			additionalListenerNames_ = new Vector(3);
		}
		additionalListenerNames_.add(safeTrim(pValue));
	}

	/**
	 * @category setter
	 */
	public void setAdditionalStackFilter(String[] pValue) {
		additionalStackFilter_ = pValue;
	}

	/**
	 * @category getter
	 */
	public String[] getAdditionalStackFilter() {
		return additionalStackFilter_;
	}

	/**
	 * @category getter
	 */
	static public String getSelfTestPath() {
		return selfTestPath_;
	}

	/**
	 * @category setter
	 */
	static public void setSelfTestPath(String pValue) {
		// Unlike the other options, this path is static, so one value is shared by every instance
		// of the class.
		selfTestPath_ = null != pValue ? pValue.trim() : null;
	}

	/**
	 * Path of the selftest data; empty if no selftest path is set.
	 */
	static private String selfTestPath_ = "";

	static public void setSelfTest(boolean pValue) {
		JverConfig.setSelfTest(pValue);
	}

	/**
	 * Removes surrounding blanks. Null stays null rather than becoming an empty string.
	 */
	private String safeTrim(String pVal) {
		return null != pVal ? pVal.trim() : null;
	}

	private boolean verbose_ = false;

	private boolean silent_ = false;

	private boolean classTargets_ = false;

	private boolean isJverTask = false;

	private boolean parametersFromFile_ = false;

	private boolean preselection_ = false;

	private boolean performanceTest_ = false;

	private boolean xmlOutput_ = false;

	private JverClassLoaderType classLoaderType_ = JverClassLoaderType.SYSTEM_CLASS_LOADER;

	private String customClassLoaderName_ = null;

	private Vector additionalListenerNames_ = null;

	/**
	 * Jver task description file to use for analysis
	 */
	private String jverTaskFileName_ = "";

	/**
	 * Filename to take the parameters from.
	 */
	private String parametersFromThisFile_ = "";

	private String addPath_ = "";

	/**
	 * Default debug log filename.
	 */
	private String dbgLogFile_ = "jver_log.txt";

	private String userLogFile_ = null;

	private String perfLogFile_ = null;

	private String jverConfigFile_ = null;

	private String xmlOutputFile_ = null;

	private String customListenerName_ = null;

	private String[] additionalStackFilter_ = null;
	
	/**
     * Adjusts the selftest path, if specified: makes an existing path absolute,
     * otherwise uses the folder of the jver selftest task resource.
     */
	public void adjustSelftest(ClassLoader jverClassLoader) {
		// Does nothing when no path is set. A path that exists is only made absolute. Otherwise
		// the folder is derived from where the given class loader finds the selftest task
		// resource.
		if(null != selfTestPath_ && selfTestPath_.length() > 0) {
            DbgLog.println("adjust selftest path: <" + selfTestPath_ + ">");
            File selfTestFile = new File(selfTestPath_);
            URL selftestTaskURL = null;
            if (selfTestFile.exists()) {
            	selfTestPath_ = selfTestFile.getAbsolutePath();
                DbgLog.println("selftest path exists, make absolute: <" + selfTestPath_ + ">");
            } else {
                DbgLog.println("selftest path not found, load jver selftest task");
                // The loader is used only on this branch, so it must be non-null whenever the
                // configured path does not exist.
                selftestTaskURL = jverClassLoader.getResource("jverselftest.jvertask");
                if (selftestTaskURL == null) {
                    throw new JverRuntimeException(IJverDriverMsg.JVERSELFTESTTASK_FAIL_OPEN, selfTestFile);
                }

                String selftestTaskPath = selftestTaskURL.getPath();
                DbgLog.println("jver selftest task was loaded, path: <" + selftestTaskPath + ">");

                // avoid '/' in front of <windows_drive>:
                selftestTaskPath = selftestTaskPath.substring(0, selftestTaskPath.lastIndexOf('/'));
                // For a plain file the URL path looks like "/C:/x/jverselftest.jvertask". Cutting
                // at the last '/' gives "/C:/x", and dropping the leading slash gives "C:/x".
                if (selftestTaskPath.charAt(0) == '/'
                        && selftestTaskPath.charAt(2) == ':') {
                    selftestTaskPath = selftestTaskPath.substring(1);
                }
                
                // resource inside a jar: strip 'file:/' prefix and '!' suffix
                if(selftestTaskPath.startsWith("file:/")){
                	// Inside a jar the path looks like
                	// "file:/C:/x/jver.jar!/jverselftest.jvertask". After the cut above it is
                	// "file:/C:/x/jver.jar!", and this step yields "C:/x/jver.jar"; without a drive,
                	// "file:/x/jver.jar!" yields "/x/jver.jar".
                	selftestTaskPath = selftestTaskPath.substring(selftestTaskPath.charAt(7) == ':' ? 6 : 5, selftestTaskPath.lastIndexOf('!'));
                }

                // Only encoded blanks are decoded; other percent escapes are left as they are.
                selfTestPath_ = selftestTaskPath.replaceAll("%20", " ");
                DbgLog.println("self test path as path to selftest task: <" + selfTestPath_ + ">");
            }
        }
	}

	private String value(boolean pFlag) {
		return pFlag ? "true" : "false";
	}

}
