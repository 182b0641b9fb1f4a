/*
 * Holds a runner's per-test-set state: the test class, its attributes, the message collector given
 * at construction, and the fixture chosen from the attributes. init must be called before a
 * subclass runs its test methods, because it sets the fixture and resets the error flag.
 * Subclasses implement runTestMethods and call setErrorFlag on failure, which isSuccessfull then
 * reports.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverRunnerSettings;
import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;

import java.lang.reflect.InvocationTargetException;

/**
 * Support for JverTestMethodRunner with fixture level between methods.
 */
abstract class AJverMethodRunner
    implements IJverRunnerSettings
{
    /** creation of a JverMethodRunner with its message collector */
    protected AJverMethodRunner(IMsgCollector msgCollector){
        msgCollector_ = msgCollector;
    }
    
    /**
     * Parametrize runner with test set data.
     */
    public void init(Class testClass, IJverTestAttributesInternal attributes) {
        setTestClass(testClass);
        // Must come before the fixture choice below, which reads attributes_ rather than the
        // parameter.
        setTestAttributes(attributes);
        // Resets the flag, so a reused runner reports success for the new test set until
        // setErrorFlag is called again.
        clearErrorFlag();
        // create appropriate fixture for test target testClass
        if (attributes_.isInstantiationPerTestMethod()) {
            // The checks run in this order, so instantiation per test method wins when several
            // modes are set; each fixture shares this runner's collector.
            setTestFixture(new JverFixtureInstantiatePerTestMethod(msgCollector_, attributes));
        } else if (attributes_.isFixturePerTestMethod()) {
            setTestFixture(new JverFixturePerTestMethod(msgCollector_, attributes));
        } else if (attributes_.isFixturePerTestSet()) {
            setTestFixture(new JverFixturePerTestSet(msgCollector_, attributes));
        } else {
            // None of the three modes is set, so no fixture can be chosen and init fails, naming
            // this class and the init method.
            throw new JverIllegalStateException(this.getClass().getName(),
                                                "init");
        }
    }

    public IJverTestAttributesInternal getTestAttributes() {
        return attributes_;
    }

    public Class getTestClass() {
        return testClass_;
    }
    
    /**
     * Runs the methods needed to run the current test target class.
     */
    protected abstract void runTestMethods()
        throws InstantiationException,
               NoSuchMethodException,
               IllegalAccessException,
               InvocationTargetException,
               Exception;

    
    private void setTestAttributes(IJverTestAttributesInternal attributes) {
        attributes_ = attributes;
    }
    
    private void setTestClass(Class testClass) {
        testClass_ = testClass;
    }
    
    protected void setTestFixture(IJverFixture fixture) {
        fixture_ = fixture;
    }
    
    protected IJverFixture getTestFixture() {
        return fixture_;
    }

    /*
     * clear error flag, set success
     */
    public void clearErrorFlag() {
        errorFlag_ = false;
    }
    
    /*
     * get success (inverse error flag)
     */
    public boolean isSuccessfull() {
        return( ! errorFlag_ );
    }

    protected void setErrorFlag() {
        errorFlag_ = true;
    }
    
    private IJverTestAttributesInternal attributes_ = null;
    private Class testClass_ = null;
    private IJverFixture fixture_ = null;
    protected IMsgCollector msgCollector_ = null;
    /**
     * Shared zero-length parameter-type array, available to subclasses.
     */
    protected static final Class[] noArg_ = new Class[0];

    /**
     * false means success; isSuccessfull returns the inverse.
     */
    private boolean errorFlag_ = false;
 }
