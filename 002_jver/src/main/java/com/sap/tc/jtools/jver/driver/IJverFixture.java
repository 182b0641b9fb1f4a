package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * Fixture of a test set: creates the test objects and runs prepare and cleanUp around the test
 * set or around each test method.
 */
public interface IJverFixture {

    /**
     * @return a copy of this fixture, or this fixture when it cannot be copied
     */
    IJverFixture getClone();

    void setMsgCollector(IMsgCollector msgCollector);

    IMsgCollector getMsgCollector();

    /**
     * @return a description of the fixture mode
     */
    String getFixtureDescription();

    Test beginTestSet(Class testClass) throws Exception;

    /**
     * @param testObject the test object of beginTestSet, null may be passed when it failed
     */
    void finishTestSet(Test testObject) throws Exception;

    /**
     * @return the test object the method is run on
     */
    Test beginTestMethod(Class testClass, Test testObject) throws Exception;

    void finishTestMethod(Test testObject) throws Exception;
}
