package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * Support for Fixture level between test sets.
 */
abstract class AJverFixture implements IJverFixture {
    
    /** creation of a fixture with message collector and test attributes */
    protected AJverFixture(
                                IMsgCollector msgCollector,
                                IJverTestAttributesInternal attributes
                                ) {
        attributes_ = attributes;
        msgCollector_ = msgCollector;
    }
    
    //
    // interface methods for IJverFixture
    // ==================================
    //
    
    public IJverFixture getClone() {
        IJverFixture fixture;
        
        try {
            // Object.clone() makes a shallow copy, so the clone shares attributes_ and
            // msgCollector_ until setMsgCollector is called on it. It only succeeds if the
            // subclass implements Cloneable.
            fixture = (IJverFixture)clone();
        } catch (CloneNotSupportedException e) {
            // Without cloning, callers get this same object, so setMsgCollector on the result also
            // changes the original.
            fixture = this;
            // clone not supported: share this instance
        }
        return fixture;
    }
    
    public void setMsgCollector(IMsgCollector msgCollector) {
        msgCollector_ = msgCollector;
    }
    
    //
    // service methods for JverFixture
    // ================================
    //
    //
    // aspects on verification level
    // -----------------------------
    //
    public IMsgCollector getMsgCollector( ) {
        return msgCollector_;
    }
    
    //
    // methods for internal use
    // ========================
    //
    
    /**
     * create instance and initialize with verification framework. Wrap any exceptions.
     */
    protected Test getTestInstance(Class testClass) throws JverProcessException {
        Test testObject = null;
        try {
            // newInstance needs an accessible no-arg constructor. Any exception the constructor
            // throws, checked or not, propagates and is caught below.
            testObject = (Test)testClass.newInstance();
            // init gets the same collector this fixture reports to, and the test parameters from
            // the attributes.
            testObject.init(msgCollector_, attributes_.getTestParameters());
        } catch (InstantiationException e) {
            // test class can not be instantiated (abstract or default constructor missing)
            throw new JverProcessException(IJverDriverMsg.INSTANTIATION_FAILURE, testClass.getName());
        } catch (IllegalAccessException e) {
            throw new JverProcessException(IJverDriverMsg.ILLEGAL_ACCESS, e.toString());
        } catch (Exception e) {
            // Catches whatever is left: constructor exceptions and failures in init. Errors are
            // not caught.
            throw new JverProcessException(IJverDriverMsg.CONSTRUCTOR_EXCEPTION, e);
        }
        return (testObject);
    }
    
    /**
     * connect the test object with the current collector of this fixture
     */
    protected void connect(Test testObject) {
        testObject.init(msgCollector_, attributes_.getTestParameters());
    }

    /** run the prepare hook, wrapping its exceptions */
    protected void prepare(Test testObject) throws JverProcessException {
        try {
            testObject.prepare();
        } catch (Exception e) {
            throw new JverProcessException(IJverDriverMsg.FIXTURE_EXCEPTION, e);
        }
    }

    /** run the cleanUp hook, wrapping its exceptions */
    protected void cleanUp(Test testObject) throws JverProcessException {
        try {
            testObject.cleanUp();
        } catch (Exception e) {
            throw new JverProcessException(IJverDriverMsg.FIXTURE_EXCEPTION, e);
        }
    }

    /*
     * Begin a sequence of test methods in the same test framework instance, may initialize the test framework instance.
     */
    public abstract Test beginTestSet(Class testClass) throws InstantiationException, IllegalAccessException, Exception;
    
    /*
     * Finish a sequence of test methods in the same test framework instance, may reset/release the test framework instance.
     */
    public abstract void finishTestSet(Test testObject) throws Exception;
    
    /*
     * Begin, may initialize the framework instance.
     */
    public abstract Test beginTestMethod(Class testClass, Test testObject) throws InstantiationException, IllegalAccessException, Exception;
    
    /*
     * (Re-)set or release for the next method.
     */
    public abstract void finishTestMethod(Test testObject) throws Exception;
    
    private IJverTestAttributesInternal attributes_ = null;
    private IMsgCollector msgCollector_ = null;
}
