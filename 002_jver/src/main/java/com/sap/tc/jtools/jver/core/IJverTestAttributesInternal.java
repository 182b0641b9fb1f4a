package com.sap.tc.jtools.jver.core;

/**
 * The driver's view of the attributes of a test class.
 */
public interface IJverTestAttributesInternal {

    boolean isInstantiationPerTestMethod ();

    boolean isFixturePerTestMethod ();

    /**
     * True when neither a fixture nor an instance per test method is requested.
     */
    boolean isFixturePerTestSet ();

    JverTestParameters getTestParameters ();

    /**
     * @return the performance tests, an empty array when none is defined
     */
    IPerformanceTest[] getPerformanceTestSet ();

    /**
     * @return the test parameters as "key=value" strings
     */
    String[] getParameters ();

    boolean hasTestSet ();

    String[] getTestSet ();
}
