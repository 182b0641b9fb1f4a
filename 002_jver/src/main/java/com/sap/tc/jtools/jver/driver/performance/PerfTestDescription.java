package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.driver.IJverFixture;

import java.lang.reflect.Method;

/**
 * A performance test of one method of a test class: how often and in how many
 * threads it runs, and its time limit per run.
 */
public class PerfTestDescription {

  /**
   * @param testClass the test class
   * @param method the test method
   * @param fixture the fixture of the test class
   * @param repetitions how often the method runs (in each thread)
   * @param maxMillis the time limit of one run in milliseconds
   * @param numThreads the number of threads
   */
  public PerfTestDescription(Class testClass, Method method, IJverFixture fixture,
                             int repetitions, long maxMillis, int numThreads) {
    testClass_ = testClass;
    method_ = method;
    fixture_ = fixture;
    repetitions_ = repetitions;
    maxMillis_ = maxMillis;
    numThreads_ = numThreads;
  }

  public int getNumThreads() {
    return numThreads_;
  }

  Class getTestClass() {
    return testClass_;
  }

  Method getMethod() {
    return method_;
  }

  IJverFixture getFixture() {
    return fixture_;
  }

  /**
   * The run replaces the fixture by the one it measures with.
   */
  void setFixture(IJverFixture fixture) {
    fixture_ = fixture;
  }

  long getRepetitions() {
    return repetitions_;
  }

  long getMaxMillis() {
    return maxMillis_;
  }

  /**
   * @return class name and method name, e.g. "p.MyTest.testX"
   */
  String getFullName() {
    return testClass_.getName() + "." + method_.getName();
  }

  /**
   * @return the duration of a multithreaded run in milliseconds, negative when not measured
   */
  long getTotalDuration() {
    return totalDuration_;
  }

  void setTotalDuration(long totalDuration) {
    totalDuration_ = totalDuration;
  }

  private final Class testClass_;
  private final Method method_;
  private IJverFixture fixture_;
  private final int repetitions_;
  private final long maxMillis_;
  private final int numThreads_;
  private long totalDuration_ = -1;
}
