package com.sap.tc.jtools.jver.framework;

import com.sap.tc.jtools.jver.core.IPerformanceTest;

/**
 * A performance test entry of a test class.
 */
public class PerformanceTest implements IPerformanceTest {

    /**
     * A single-threaded performance test.
     * @param methodName the test method
     * @param repetitions how often the method is run
     * @param limitMillis the time limit of one run in milliseconds
     */
    public PerformanceTest (String methodName, int repetitions, long limitMillis) {
        this(methodName, repetitions, limitMillis, 1);
    }

    /**
     * A performance test run by the given number of threads at once.
     */
    public PerformanceTest (String methodName, int repetitions, long limitMillis, int numThreads) {
        methodName_ = methodName;
        repetitions_ = repetitions;
        limitMillis_ = limitMillis;
        numThreads_ = numThreads;
    }

    public String getMethodName () {
        return methodName_;
    }

    public int getRepetitions () {
        return repetitions_;
    }

    public long getLimitMillis () {
        return limitMillis_;
    }

    public int getNumThreads () {
        return numThreads_;
    }

    private final String methodName_;
    private final int repetitions_;
    private final long limitMillis_;
    private final int numThreads_;
}
