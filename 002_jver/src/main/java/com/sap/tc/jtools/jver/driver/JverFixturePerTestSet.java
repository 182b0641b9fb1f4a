/*
 * A fixture strategy that prepares one shared test object once per set. beginTestSet creates it
 * and calls prepare. Each beginTestMethod only calls connect. finishTestSet calls connect and then
 * cleanUp once at the end, so prepare and cleanUp run once per set rather than once per method.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * One test object for the whole test set; prepare before the first and cleanUp after the last
 * test method.
 */
class JverFixturePerTestSet extends AJverFixture implements Cloneable {

    JverFixturePerTestSet(IMsgCollector msgCollector, IJverTestAttributesInternal attributes) {
        super(msgCollector, attributes);
    }

    public String getFixtureDescription() {
        return "fixture per test set";
    }

    public Test beginTestSet(Class testClass) throws Exception {
        Test testObject = getTestInstance(testClass);
        prepare(testObject);
        return testObject;
    }

    public void finishTestSet(Test testObject) throws Exception {
        if (testObject != null) {
            // The object is connected again before cleanUp, as beginTestMethod does before each
            // use.
            connect(testObject);
            cleanUp(testObject);
        }
    }

    public Test beginTestMethod(Class testClass, Test testObject) throws Exception {
        connect(testObject);
        return testObject;
    }

    public void finishTestMethod(Test testObject) throws Exception {
    }
}
