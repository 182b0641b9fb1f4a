/*
 * A fixture strategy that makes a new test object for every test method: beginTestSet gives no
 * shared object, beginTestMethod creates an instance through getTestInstance and calls prepare on
 * it, and finishTestMethod calls cleanUp on that same instance.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * A new test object for each test method, with prepare and cleanUp around the method.
 */
class JverFixtureInstantiatePerTestMethod extends AJverFixture implements Cloneable {

    JverFixtureInstantiatePerTestMethod(IMsgCollector msgCollector, IJverTestAttributesInternal attributes) {
        super(msgCollector, attributes);
    }

    public String getFixtureDescription() {
        return "new instance per test method";
    }

    public Test beginTestSet(Class testClass) throws Exception {
        // The result is null because no object is shared across the set; the objects are made per
        // method instead.
        return null;
    }

    public void finishTestSet(Test testObject) throws Exception {
    }

    public Test beginTestMethod(Class testClass, Test testObject) throws Exception {
        // The testObject passed in is ignored, so a null from beginTestSet does no harm here.
        Test newObject = getTestInstance(testClass);
        prepare(newObject);
        return newObject;
    }

    public void finishTestMethod(Test testObject) throws Exception {
        // cleanUp runs only when an object was actually handed back.
        if (testObject != null) {
            cleanUp(testObject);
        }
    }
}
