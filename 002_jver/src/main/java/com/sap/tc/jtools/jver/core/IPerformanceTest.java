package com.sap.tc.jtools.jver.core;

/**
 * A performance test entry: a test method, how often it is run, its time limit per run and the
 * number of threads running it.
 */
public interface IPerformanceTest {

    String getMethodName ();

    int getRepetitions ();

    long getLimitMillis ();

    int getNumThreads ();
}
