/*
 * Runs the performance tests declared by a test class's attributes against one test object. init
 * resolves each declared test to a public method wrapped in a PerfTestDescription. runTestMethods
 * then opens the fixture's test set and chooses a single- or multi-threaded run for each
 * description, handing it the shared reference method. It closes the test set on both the normal
 * and the failing path. Settings come from a PerfConfig built once from the JverConfig, and the
 * driver state is polled so that an abort request ends the loop early.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.IPerformanceTest;
import com.sap.tc.jtools.jver.core.JverConfig;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.driver.performance.APerfTestRun;
import com.sap.tc.jtools.jver.driver.performance.PerfConfig;
import com.sap.tc.jtools.jver.driver.performance.PerfTestDescription;
import com.sap.tc.jtools.jver.driver.performance.PerfTestRunMT;
import com.sap.tc.jtools.jver.driver.performance.PerfTestRunST;
import com.sap.tc.jtools.jver.framework.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>JverMethodRunnerPerformance</code> encapsulates the logic for running
 * performance test methods on a target test object.
 */
class JverMethodRunnerPerformance extends AJverMethodRunner {

    // ---------------------------------------------------------------------------------------------
    // members carrying state
    // ---------------------------------------------------------------------------------------------

    private final boolean          bSkipFunctionalTest_ ;
    private final IJverDriverState fDriverState         ;
    private       PerfConfig       perfConfig_          ;

	//
    // other members
    //
    private PerfTestDescription[] methodArray = null;


    // ---------------------------------------------------------------------------------------------
    // public methods
    // ---------------------------------------------------------------------------------------------

    /**
     *  Constructor. Needs interface instance for message collection.
     */
    public JverMethodRunnerPerformance(final IMsgCollector collector, final JverConfig jverConfig, final IJverDriverState pDriverState) {
        super(collector);

        // PerfConfig is filled from the JverConfig once here, and the same instance is later
        // passed to every test run.
        final PerfConfig perfConfig;
        perfConfig = new PerfConfig();
        perfConfig.init(jverConfig);

        // The skip-functional flag is captured once here and returned unchanged by
        // getSkipFunctional.
        bSkipFunctionalTest_ = perfConfig.isSkipFunctional();

        perfConfig_ = perfConfig;
    	fDriverState = pDriverState;
    }


    // ---------------------------------------------------------------------------------------------
    // implementation of AJverMethodRunner's abstract protected methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Calls the super class' <code>init</code> method first, then collects the
     * performance test descriptions of the test class.
     */
    public void init(Class testClass, IJverTestAttributesInternal attributes) {
        super.init(testClass, attributes);
        // getMethods reads getTestClass() and getTestAttributes(), so it is called only after
        // super.init.
        methodArray = getMethods();
    }

    /**
     * @see com.sap.tc.jtools.jver.driver.AJverMethodRunner#getTestMethods()
     */
    public Enumeration getTestMethods() {
        return new Enumeration() {
                public boolean hasMoreElements() {
                    // The cursor moves on every hasMoreElements call, so callers must call it
                    // exactly once before each nextElement; two calls in a row skip one
                    // description. A null array, as left by a class with no runnable performance
                    // tests, yields an empty enumeration.
                    index_++;
                    return (methodArray != null && index_ < methodArray.length);
                }
                public Object nextElement() {
                    return (methodArray[index_]);
                }
                // advanced by hasMoreElements before each nextElement
                private int index_ = -1;
                };
    }

    public int getTestMethodCount() {
        // A null array means there are no runnable performance tests, so it counts as 0.
        return methodArray == null ? 0 : methodArray.length;
    }

    /**
     * @see com.sap.tc.jtools.jver.driver.AJverMethodRunner#runTestMethods()
     */
    protected void runTestMethods() 
                        throws InstantiationException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, Exception {
        Test testObject = null;

        // With no descriptions the fixture is never touched and no header is printed.
        if ((null != methodArray) && (0 < methodArray.length)) {
            IJverFixture fixture = getTestFixture();
            //
            printTestHeader(getTestClass().getName(), fixture.getFixtureDescription());
            //
            try {
                testObject = fixture.beginTestSet(getTestClass());
            } catch(Exception prepEx) {
                JverLogPerf.println("Cannot prepare " + prepEx.toString());
                // A failed beginTestSet is logged and rethrown without calling finishTestSet,
                // since no test object was obtained.
                throw prepEx;
            }
            try {
                // Looked up once for the whole set. It is null when the class lacks
                // nopPerformanceReference, and it is passed to each run as it is.
                Method refMethod = getReferenceMethod(getTestClass());
                for (int ii = 0; ii < methodArray.length; ii++) {
                    // Checked before each test, so an abort request stops further tests but still
                    // lets finishTestSet run below.
                    if (fDriverState.isAbortionRequested()) {
                    	// instead of throwing an exception (e.g. InterruptedException) the loop ends, and the test set is finished below
                    	break;
                    }
                    APerfTestRun testRun;
                    // More than one thread selects the multi-threaded run: 4 threads give
                    // PerfTestRunMT, while 1 or any smaller value gives PerfTestRunST. Both share
                    // the collector and the PerfConfig.
                    if (methodArray[ii].getNumThreads() > 1) {
                        testRun = new PerfTestRunMT(msgCollector_, perfConfig_);
                    } else {
                        testRun = new PerfTestRunST(msgCollector_, perfConfig_);
                    }
                    testRun.runPerfTest(testObject, refMethod, methodArray[ii]);
                }
            } catch(Exception e) {
                // Cleanup on failure is attempted and its own exception is only logged, so the
                // original exception e is the one rethrown.
                try {
                    fixture.finishTestSet(testObject);
                } catch(Exception e2) {
                    JverLogPerf.println("Cannot clean up: " + e2.toString());
                }
                throw e;
            } // catch
            // On the normal path this closes the test set after the loop, including after an
            // abort.
            fixture.finishTestSet(testObject);
        }
    } // runTestMethods()


    // ---------------------------------------------------------------------------------------------
    // private methods
    // ---------------------------------------------------------------------------------------------

    private Method getReferenceMethod(Class pTestClass) {
        // Looks up a public method of this fixed name with noArg_. If it is missing, this reports
        // NO_REFERENCE_METHOD and returns null instead of throwing.
        String refMethodName = "nopPerformanceReference";
        try {
            Method refMethod = pTestClass.getMethod(refMethodName, noArg_);
            return refMethod;
        }
        catch (NoSuchMethodException e) {
            IJverDriverMsg.NO_REFERENCE_METHOD.add(msgCollector_, refMethodName);
        }
        return null;
    }


    /**
     * Get test methods for a class which implements interfaces IJverTestAttributes
     * or IJverTestAttributesInternal.
     *
     * @see IJverTestAttributesInternal#getPerformanceTestSet() 
     */
    private PerfTestDescription[] getMethods() {
        IJverTestAttributesInternal curAttribs       = getTestAttributes();
        IPerformanceTest[]          perfTests        = curAttribs.getPerformanceTestSet();
        Vector<PerfTestDescription> methodVector     = new Vector<PerfTestDescription>(perfTests.length);
        int                         numMethods       = 0;
        int                         numTests         = perfTests.length;
        Method                      curMeth          = null;
        IPerformanceTest            curPerf          = null;

        for (int ii = 0; ii < numTests; ii++) {
            curPerf = perfTests[ii];
            String curName = curPerf.getMethodName();
            // Tests with 0 or negative repetitions are dropped without any message.
            if (0 < curPerf.getRepetitions()) {
                // multithreaded tests cannot be executed with a fixture per test method.
                boolean isFixturePerMethod = curAttribs.isFixturePerTestMethod();
                // For example, a test with 2 threads in a class whose fixture is created per test
                // method is reported as NO_MT_FIXPERMETHOD and is not scheduled.
                if (isFixturePerMethod && (1 < curPerf.getNumThreads())) {
                    IJverDriverMsg.NO_MT_FIXPERMETHOD.add(msgCollector_, curName);
                }
                else {
                    try {
                        // A name with no matching public method is reported as NO_SUCH_METHOD and
                        // skipped, so the remaining tests still get their descriptions.
                        curMeth = getTestClass().getMethod(curName, noArg_);
                        // each method is associated with its own PerfTestDescription instance
                        methodVector.add(new PerfTestDescription(getTestClass(), curMeth,
                                getTestFixture(),
                                curPerf.getRepetitions(), curPerf.getLimitMillis(),
                                curPerf.getNumThreads()));
                        numMethods++;
                    }
                    catch (NoSuchMethodException exp1) {
                        IJverDriverMsg.NO_SUCH_METHOD.add(msgCollector_, curName);
                    }
                }
            }
        }
        // Copies the vector into an array of exactly numMethods entries in declaration order; for
        // example, 3 declared tests with one missing method give an array of length 2. If no test
        // was accepted, null is returned rather than an empty array.
        if (0 < numMethods) {
            PerfTestDescription[] methodArray = new PerfTestDescription[numMethods];
            for (int jj = 0; jj < numMethods; jj++) {
                methodArray[jj] = methodVector.get(jj);
            }
            return methodArray;
        }
        else {
            return null;
        }
    }


    private void printTestHeader(String className, String variant) {
        JverLogPerf.printHeader (className, '-');
        JverLogPerf.println (variant);

        // Parameter output is best effort: any exception while reading or printing the parameters
        // is ignored, so the run itself proceeds.
        try {
           IJverTestAttributesInternal attributes = getTestAttributes();
           JverLogPerf.printHeader("parameter", '-');
           String[] parameters = attributes.getParameters();
           for (int ii = 0; ii < parameters.length; ii++) {
                JverLogPerf.println(parameters[ii]);
            }
           JverLogPerf.printHeader ("---", '-');
        }
        catch(Exception ignore) {
        }
    }


    // ---------------------------------------------------------------------------------------------
    // package visible methods
    // ---------------------------------------------------------------------------------------------

    boolean getSkipFunctional() {
        return (bSkipFunctionalTest_);
    }

} // class JverMethodRunnerPerformance
