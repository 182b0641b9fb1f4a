package com.sap.tc.jtools.jver.framework;

/**
 * The attributes a test class defines in its static method <code>createTestAttributes()</code>.
 */
public interface TestAttributesFix {

    /**
     * Runs prepare and cleanUp around each test method instead of around the test set.
     */
    void setFixtureForMethod (boolean perMethod);

    /**
     * Creates a new instance of the test class for each test method.
     */
    void setInstantiationForMethod (boolean perMethod);

    /**
     * The test methods to run, in this order.
     */
    void setTestSet (String[] methodNames);

    /**
     * The performance tests to run; their methods, in this order, are also the functional test set.
     */
    void setTestSet (PerformanceTest[] performanceTests);

    /**
     * Defines test parameters as "key=value" strings.
     */
    void defineParameters (String[] keyValue);
}
