/*
 * Runs the ordinary test methods of one test class. The methods come from the names in the
 * attributes' test set, or, when there is none, from public methods whose names start with "test"
 * and that return void. runTestMethods frames the whole run with beginTestSet/finishTestSet and
 * each method with beginTestMethod/finishTestMethod. runTestMethod turns the outcome of one
 * invocation into announcements, flops or warnings on the shared message collector, and sets the
 * error flag for anything but a clean pass.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.DbgLog;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.core.JverRuntimeException;
import com.sap.tc.jtools.jver.framework.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * <code>JverMethodRunnerStd</code> basically encapsulates the logic for running
 * test methods on a target test object.
 */
class JverMethodRunnerStd extends AJverMethodRunner {

	private final IJverDriverState driverState_;

    /**
     * Constructor. Needs interface instance for message collection.
     */
    public JverMethodRunnerStd(IMsgCollector msgCollector, final IJverDriverState state) {
        super(msgCollector);
		driverState_ = state;
    }

    // public methods

    /**
     * @see com.sap.tc.jtools.jver.driver.IJverMethodRunner#getTestMethods()
     */
    public Enumeration getTestMethods() {
        return getTestMethodEnumeration();
    } // getTestMethods()

    private MethodRunnerEnumeration getTestMethodEnumeration() {
        // A fresh enumeration is built on every call, so counting and iterating each start from
        // the beginning.
        return getTestAttributes().hasTestSet() ?
            getTestMethodsFromAttributes() :
            getTestMethodsByReflection(); 
    } // getTestMethodEnumeration()

    public int getTestMethodCount() {
        MethodRunnerEnumeration methods = getTestMethodEnumeration();
        // For an attribute test set this counts the listed names, including any that later fail to
        // resolve; by reflection it counts the matching methods.
        return methods.getLength();
    }

    /**
     * @see com.sap.tc.jtools.jver.driver.IJverMethodRunner#runTestMethods()
     *
     * The fixture's <code>beginTestSet</code> and <code>finishTestSet</code>
     * frame the whole run. Each test method is executed within the context
     * provided by the fixture's <code>beginTestMethod</code> and 
     * <code>finishTestMethod</code>. 
     */
    protected void runTestMethods()
        throws InstantiationException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, ExceptionInInitializerError, Exception {
        Test testObject = null;
        IJverFixture fixture = getTestFixture();
        try {
            Class testClass = getTestClass();
            testObject = fixture.beginTestSet(testClass);
            // hasMoreElements is evaluated before the abort check, so with an attribute test set
            // one more name is resolved, and reported if missing, before the loop stops.
            for (Enumeration e = getTestMethods(); (e.hasMoreElements() && !driverState_.isAbortionRequested()) ; ) {
                // beginTestMethod may return a different test object, which replaces the current
                // one and is also what finishTestSet receives.
                testObject = fixture.beginTestMethod(testClass, testObject);
                try {
                    Method test = (Method) e.nextElement();
                    runTestMethod(testObject, test);
                } finally {
                    // Runs even when runTestMethod throws, for example on a level 3 flop, so
                    // per-method cleanup happens before the exception leaves the loop.
                    fixture.finishTestMethod(testObject);
                } // finally
            } // for Enumeration
        } finally {
            fixture.finishTestSet(testObject);
        } // finally
    } // runTestMethods


    /**
     * runs a once determined Testmethod.
     *
     * @param testObject - the user defined Test
     * @param testMethod - the Testmethode
     */

    private void runTestMethod(Test testObject, Method testMethod)
        throws IllegalAccessException, InvocationTargetException, ExceptionInInitializerError {
        String methodName = testMethod.getName();
        DbgLog.println("->" + methodName);
        boolean success = false;
        boolean skipped = false;
        int countTolerant = 0;

        try {
            msgCollector_.announceTestStart(methodName);
            skipped = false;
            // The tolerant flop count is sampled before the call. Success needs invoke to return
            // normally with the count unchanged, so a count of 5 before and 6 after marks the test
            // failed without any exception.
            countTolerant = msgCollector_.getTolerantFlopCount();
            testMethod.invoke(testObject, noArg_);
            success = (msgCollector_.getTolerantFlopCount() == countTolerant);
        } catch (InvocationTargetException e) {
            Throwable eTarget = e.getTargetException();
            if (eTarget instanceof JverFlopException) {
				// The InvocationTargetException wraps a JverFlop: Flop.
                // From now the level of the flop decides whether processing continues.
                JverFlopException jverException = (JverFlopException)eTarget;
                int level = jverException.getLevel();
                // Level 2 records the flop and moves on to the next method. Level 3 records it and
                // rethrows, which ends the whole run after the finally blocks. Level 1 records
                // nothing, and any other level becomes a WRONG_VERI_LEVEL warning. In each case
                // success stays false.
                if (level == 2) {
                    msgCollector_.addFlop(jverException);
                    return;
                } else if (level == 3) {
                    msgCollector_.addFlop(jverException);
                    throw e;
                } else if (level == 1) {
                    return;
                } else {
                    JverProcessException pe = new JverProcessException(IJverDriverMsg.WRONG_VERI_LEVEL, Integer.toString(level), jverException.toString());
                    msgCollector_.addWarning(pe);
                    return;
                }
            } else {
                // Process exceptions, and runtime exceptions wrapped into one, become warnings
                // rather than flops, but the test still ends as failed.
                if (eTarget instanceof JverProcessException) {
                    msgCollector_.addWarning((JverProcessException)eTarget);
                    return;
                } else {
                    if (eTarget instanceof JverRuntimeException) {
                        JverProcessException pe = new JverProcessException((JverRuntimeException)eTarget);
                        msgCollector_.addWarning(pe);
                        return;
                    }
                }
            }
            // everything except Flop and ProcessException comes here!
            // so if somebody throws an Exception then Exception is turned into a Flop
            String msg = "exception in test";
            // Any other throwable from the test, such as a NullPointerException, becomes a flop
            // built from that throwable and the message "exception in test".
            JverFlopException flop = new JverFlopException(eTarget, msg, null);
            msgCollector_.addFlop(flop);
            return;
        } catch (IllegalArgumentException e) {
            // the invoke method does not fit the invoked object.
            skipped = true;
            String name = testObject.getClass().getName();
            name += "."+methodName;
            IJverDriverMsg.ILLEGAL_ARGUMENT.add(msgCollector_, e, name);
            // execution is not stopped here because other methods will follow
        } finally {
            // Runs after every path, including the early returns above. A skipped method is
            // announced as a skip and any other as ended with its success value. Any non-success,
            // skips included, sets the error flag.
            if (skipped) {
                msgCollector_.announceTestSkip(methodName);
            } else {
                msgCollector_.announceTestEnd(success);
            }
            if (!success) {
                setErrorFlag();
            }
        } // finally
    } // runTestMethod(*)


    // private helpers

    private MethodRunnerEnumeration getTestMethodsFromAttributes() {
        return new MethodRunnerEnumeration() {
                            private int index_ = 0;
                            private String[] list_ = getTestAttributes().getTestSet();
                            private Method next_ = null;
                            public boolean hasMoreElements() {
                                // Looks ahead to the next name that resolves, reporting and
                                // passing over each missing one. While a resolved method is still
                                // pending, further calls do not advance.
                                while ((index_ < list_.length) && (next_ == null)) {
                                    String name = list_[index_];
                                    try {
                                        // single method invocation
                                        next_ = getTestClass().getMethod(name, noArg_);
                                    } catch (NoSuchMethodException e) {
                                        IJverDriverMsg.NO_SUCH_METHOD.add(msgCollector_, name);
                                    } 
                                    index_++;
                                } // while
                                return (next_ != null);
                            } // hasMoreElements
                            private Method nextMethod() {
                                Method nextMethod = next_;
                                // Clearing next_ lets the next hasMoreElements resolve the
                                // following name; calling nextElement without a preceding
                                // hasMoreElements returns null.
                                next_ = null;
                                return nextMethod;
                            } // nextMethod
                            public Object nextElement() {
                                return nextMethod();
                            } // nextElement
                            public int getLength() {
                                return list_.length;
                            } // getLength
                        }; // MethodRunnerEnumeration
    } // getTestMethodsFromAttributes

	private MethodRunnerEnumeration getTestMethodsByReflection() {
		return new MethodRunnerEnumeration() {
			// Class.getMethods returns public methods, inherited ones included, in no particular
			// order, so the order in which discovered tests run is not fixed.
			private final Method[] methods_ = getTestClass().getMethods();
			private int index_ = 0;
			private int length_ = -1;

			public boolean hasMoreElements() {
				boolean foundTestMethod = false;
				// Stops on the first test method without consuming it, so repeated calls give the
				// same answer, and nextElement relies on index_ resting there.
				while (index_ < methods_.length) {
					foundTestMethod = isTestMethod(methods_[index_]);
					if (foundTestMethod)
						break;
					index_++;
				} // while
				return foundTestMethod;
			} // hasMoreElement

			private Method nextMethod() {
				Method next = methods_[index_];
				index_++;
				return next;
			} // nextMethod

			public Object nextElement() {
				return nextMethod();
			} // nextElement

			public int getLength() {
                // counted on the first call only
                if (length_ == -1) {
                    length_ = 0;
                    for (int ii = 0; ii < methods_.length; ii++) {
                        if (isTestMethod(methods_[ii])) {
                            length_++;
                        } 
                    } // for
                } // if
                return length_;
			} // getLength
		}; // MethodRunnerEnumeration
    } // getTestMethodsByReflection

    private boolean isTestMethod(Method method) {
        Class returnType = method.getReturnType();
        // Only the name prefix and the void return type are checked, not the parameter list or the
        // modifiers.
        return method.getName().startsWith("test") && (returnType.equals(void.class));
    } // isTestMethod

    /**
     * Enumeration interface augmentation to get the size of enumeration.
     */
    private interface MethodRunnerEnumeration extends Enumeration {
        int getLength();
    } // MethodRunnerEnumeration

} // class JverMethodRunnerStd
