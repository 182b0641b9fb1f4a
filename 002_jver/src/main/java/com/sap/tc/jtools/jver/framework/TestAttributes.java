/*
 * Holds the settings a test class returns from its static createTestAttributes and hands them to
 * the driver through the internal attributes interface. The parameters live in the inherited
 * JverTestParameters, so getTestParameters returns this object itself. The two fixture flags
 * decide how prepare, cleanUp and instantiation frame the test methods. The test set, when one is
 * given, names the methods in run order.
 */
package com.sap.tc.jtools.jver.framework;

import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IPerformanceTest;
import com.sap.tc.jtools.jver.core.JverTestParameters;

/**
 * The attributes of a test class: fixture mode, test set, performance tests and parameters.
 */
public class TestAttributes extends JverTestParameters
    implements TestAttributesFix, IJverTestAttributesInternal {

    public TestAttributes () {
    }

    public void setFixtureForMethod (boolean perMethod) {
        fixtureForMethod_ = perMethod;
    }

    public void setInstantiationForMethod (boolean perMethod) {
        instantiationForMethod_ = perMethod;
    }

    public void setTestSet (String[] methodNames) {
        testSet_ = methodNames;
    }

    /**
     * Fills the functional test set with the performance tests' method names in the same order, so
     * one array drives both the functional and the performance run.
     */
    public void setTestSet (PerformanceTest[] performanceTests) {
        performanceTests_ = performanceTests;
        testSet_ = new String[performanceTests.length];
        for (int ii = 0; ii < performanceTests.length; ii++) {
            testSet_[ii] = performanceTests[ii].getMethodName();
        }
    }

    public boolean isInstantiationPerTestMethod () {
        return instantiationForMethod_;
    }

    public boolean isFixturePerTestMethod () {
        return fixtureForMethod_;
    }

    /**
     * True only when neither flag is set; setting either one makes the fixture run per test
     * method.
     */
    public boolean isFixturePerTestSet () {
        return !fixtureForMethod_ && !instantiationForMethod_;
    }

    public JverTestParameters getTestParameters () {
        return this;
    }

    public IPerformanceTest[] getPerformanceTestSet () {
        return performanceTests_;
    }

    public boolean hasTestSet () {
        return testSet_ != null;
    }

    public String[] getTestSet () {
        return testSet_;
    }

    private boolean fixtureForMethod_ = false;
    private boolean instantiationForMethod_ = false;
    private String[] testSet_ = null;
    /**
     * Starts as an empty array rather than null, so a class without performance tests yields zero
     * entries, while testSet_ starts null so hasTestSet can tell whether a set was given at all.
     */
    private IPerformanceTest[] performanceTests_ = new IPerformanceTest[0];
}
