/*
 * A fixture strategy that shares one test object across the set. beginTestSet creates it, and each
 * beginTestMethod calls connect and then prepare on it. Each finishTestMethod calls cleanUp, so
 * prepare and cleanUp pair up once per method on the same object.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * One test object for the whole test set; prepare and cleanUp around each test method.
 */
class JverFixturePerTestMethod extends AJverFixture implements Cloneable {

    JverFixturePerTestMethod(IMsgCollector msgCollector, IJverTestAttributesInternal attributes) {
        super(msgCollector, attributes);
    }

    public String getFixtureDescription() {
        return "fixture per test method";
    }

    public Test beginTestSet(Class testClass) throws Exception {
        return getTestInstance(testClass);
    }

    public void finishTestSet(Test testObject) throws Exception {
    }

    public Test beginTestMethod(Class testClass, Test testObject) throws Exception {
        // connect comes before prepare, so prepare always works on a connected object.
        connect(testObject);
        prepare(testObject);
        return testObject;
    }

    public void finishTestMethod(Test testObject) throws Exception {
        cleanUp(testObject);
    }
}
