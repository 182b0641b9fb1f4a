package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.driver.IJverFixture;
import com.sap.tc.jtools.jver.framework.Test;

/**
 * Multithreaded performance measurement; implements the
 * evaluation of the test and burden method in multithreaded
 * mode.
 * <p>
 * The threads which execute the test method share one synchronized
 * msgCollector ({@link PerfMsgCollectorMT}) on a clone of the fixture;
 * it keeps their flops and warnings and writes to the performance log.
 * <br>
 * After thread execution within time limit the results are evaluated.
 * The test fails if any of the thread exceeds the duration limit
 * or if any of the threads encounters a problem.
 * </p>
 *
 * @see APerfTestRun
 */
public class PerfTestRunMT extends APerfTestRun
  {
    /**
     * Constructor.
     *
     * @param pMsgCollector the corresponding Msg-Collector
     * @param pConfig used for performance evaluation
     */
    public PerfTestRunMT(IMsgCollector pMsgCollector, PerfConfig pConfig)
      {
        super(pMsgCollector, pConfig);
      }

    /**
     * @param pTestMethod Method which describes the invocation
     * @param pTestObject logical testclass object
     * @return IPerfResult - delivered by the <code>execute()</code>
     *         stuff of the implementation classes
     */
    protected IPerfResult execTestMethod(
      /*IN*/ PerfTestDescription pTestMethod,
      /*IN*/ Test pTestObject)
      throws InterruptedException
      {
        // Each thread gets its own PerfTestThreadMT and so its own PerfResultMT, but every thread
        // starts from the same test object.
        int                 nThreads    = pTestMethod.getNumThreads();
        PerfTestThreadMT[ ] perfThreads = new PerfTestThreadMT[nThreads];
        final PerfResultMT[ ] curResults;

        for (int ii = 0; ii < nThreads; ii++)
          perfThreads[ii] = new PerfTestThreadMT(pTestMethod, pTestObject);

        // The configured extra timeout is added on top of the deadline that execute derives from
        // repetitions, max millis and thread count.
        curResults = execute(pTestMethod, perfThreads, config_.getMtXtraTimeout());
        // The MT result carries only the per-thread array and reports 0 as overall duration, so
        // evalResult takes timings from each PerfResultMT.
        return ( new IPerfResult( )
          { public PerfResultMT[ ] getResultArray( ) { return curResults;}
            public long getDurationMilliSecs( ) { return 0;}
          }
        );
      }

    /**
     * Evaluations of the test result.
     * <p>
     * The methods contains the decisions based on the results and the
     * given config data. The implementation is up to the inheriting
     * classes. The decisions done by the method can be based on
     * duration, error states, flops.
     * <br>
     * The evaluations SHALL cause flops against the test
     * whenever the very REASON for the test
     * to be defined (namely the performance checks)  fails.
     * <br>
     * The evaluations SHALL NOT cause flops in
     * any other case (especially when there are problems
     * not caused by the testobject itself such as getting
     * message printstrings at the wrong time).
     * </p>
     * @param pTestMethod - the test method
     * @param pTestResult - the evaluated test result
     * @param pRefResult - the reference result (measured with burden)
     * @param pGcTestMillis - the time needed by the GC during tests
     * @param pGcRefMillis - the time needed by the GC during burden
     * @return true if the test ran as expected, false otherwise
     */
    protected boolean evalResult(
      /*inout*/ PerfTestDescription pTestMethod,
      /*IN*/ IPerfResult pTestResult,
      /*IN*/ IPerfResult pRefResult,
             long pGcTestMillis,
             long pGcRefMillis
      )
      {
        final PerfResultMT[ ] testResults   = pTestResult.getResultArray( );
        final String          fullName      = pTestMethod.getFullName( );
        final String          fullNameBrackets = "[" + pTestMethod.getFullName( ) + "]";
        final long burdenMillis         = pRefResult.getDurationMilliSecs( );
        final long nRepetitions       = pTestMethod.getRepetitions( );
        final long nThreads           = testResults.length;
        final long totalDurationMs    = pTestMethod.getTotalDuration( );
        final long maxDurationMs      = pTestMethod.getMaxMillis( );
        final long avgTestMillis;
        long sumTestMillis;
        // GC times arrive in milliseconds and are scaled to microseconds for formatMicroSeconds;
        // 12 ms becomes 12000.
        final long gcTestMicros       = (pGcTestMillis * 1000);
        final long gcRefMicros        = (pGcRefMillis  * 1000);
        /*inout*/boolean  totalSuccess      = true;
        /*inout*/String  logText      = "";
        PerfThreadStats stats         = new PerfThreadStats( );


        JverLogPerf.println( getMessageExecution(fullName, nRepetitions, nThreads) );
        JverLogPerf.println( "burden total:      \t " + formatMilliSeconds(burdenMillis) );
        JverLogPerf.println( "duration per single step(repetition):");

        sumTestMillis = 0;
        // The sum includes every thread's raw duration, whether it succeeded, timed out or failed.
        for (int jj = 0; jj < testResults.length; jj++)
          {
            checkThreadPerformance(stats, testResults[jj], jj, nRepetitions, burdenMillis, maxDurationMs);
            sumTestMillis += testResults[jj].getDurationMilliSeconds( );
          }

        // Integer division: threads of 100, 100 and 101 ms average to 100. At least one result is
        // required; with none the division throws ArithmeticException.
        avgTestMillis = sumTestMillis / testResults.length;

        JverLogPerf.println( "Summary:");
        JverLogPerf.println( "avg. thread:\t\t " + formatMilliSeconds(avgTestMillis) );
        // A negative total duration is printed as not available; execute resets it to 0 and then
        // stores the measured polling time.
        if (0 <= totalDurationMs)
          { JverLogPerf.println( "monitor thread:\t\t " + formatMilliSeconds(totalDurationMs) );
          }
        else
          { JverLogPerf.println( "monitor thread:\t\t not available" );
          }
        if (config_.isDoShowTimesGC())
          {  JverLogPerf.println( "tgc:"        + formatMicroSeconds(gcTestMicros)
                            + ",bgc:" + formatMicroSeconds(gcRefMicros)
                            );
        }


        // Per-invocation overruns and thread timeouts share cntTooLong, so one warning covers
        // both.
        if (0 != stats.cntTooLong)
          { logText = fullNameBrackets + " max.duration exceeded: in " + stats.cntTooLong + " threads.";
            JverLogPerf.println( logText );
            performanceWarning( logText, "perf.lim.exceed" );
            totalSuccess = false;
          }
        if (0 != stats.cntError)
          { final String xptTxt = fullNameBrackets + " runtime problems in " + stats.cntError + " threads.";
            JverLogPerf.println( xptTxt );
            performanceWarning( xptTxt, "perf.thread.err" );
            totalSuccess = false;
          }

        // The test end is announced first, so the flops and warnings forwarded below come after
        // it.
        msgCollector_.announceTestEnd(totalSuccess);
        for (int kk = 0; kk < testResults.length; kk++)
          { final PerfResultMT curResult = testResults[kk];
            if (null != curResult.fXpt)
              {
                JverLogPerf.println( "thread( " + kk + ") " + curResult.fXpt.toString( ) );
                // Routing by type: flops stay flops, process exceptions become warnings, anything
                // else becomes only a performance warning and never a flop.
                if (curResult.fXpt instanceof JverFlopException)
                  { msgCollector_.addFlop( (JverFlopException)curResult.fXpt );
                  }
                else
                  {
                    if (curResult.fXpt instanceof JverProcessException)
                      { msgCollector_.addWarning( (JverProcessException)curResult.fXpt );
                      }
                    else
                      { performanceWarning( curResult.fXpt.toString( ), "perf.thread.err" );
                      }
                  }
              }
          }
        return totalSuccess;
      }

    private String getMessageExecution(String fullName, long repetitions, long nThreads)
      {
        // Counts are narrowed to int for display; values above Integer.MAX_VALUE print wrapped.
        final String sRepetitions = Integer.toString((int)repetitions);
        final String sThreads     = Integer.toString((int)nThreads   );
        // 40 covers the 35 characters of fixed text appended below, so the buffer does not need to
        // grow.
        final int    msgLen       = fullName.length()
                                  + sRepetitions.length()
                                  + sThreads.length()
                                  + 40;
        final StringBuffer  buffer = new StringBuffer(msgLen);

        buffer.append( fullName );
        buffer.append( ": executed (" );
        buffer.append( sRepetitions );
        buffer.append( ") times in ( " );
        buffer.append( sThreads );
        buffer.append( ") threads.");
        return buffer.toString();
      }

    private void checkThreadPerformance(PerfThreadStats stats,
                                        PerfResultMT curResult,
                                        int     iThread,
                                        long nRepetitions,
                                        long burdenMillis,
                                        long maxDurationMs)
      {
        long invokeMicros;
        final PerfExecStateMT curState = curResult.fState;

        // Only successful threads get a per-invocation time; the others are classified by their
        // state.
        if (curState.isSuccessfull( ))
          { final long curTestMillis = curResult.getDurationMilliSeconds( );
            final long maxMicros     = maxDurationMs * 1000;
            try
              { final double invokeMillis  = (double)(curTestMillis - burdenMillis) / (double)nRepetitions;
                invokeMicros = (long)(invokeMillis * 1000D);
              }
            catch (ArithmeticException aEx)
              { invokeMicros = maxMicros + 1;}

            // The limit applies per invocation in microseconds; maxDurationMs 2 allows up to 2000.
            if (invokeMicros > maxMicros)
              { JverLogPerf.println( "thread[" + iThread + "] invocation\t\t too long" );
                stats.cntTooLong ++;
              }
            else
              { JverLogPerf.println( "thread[" + iThread + "] invocation\t " + formatMicroSeconds(invokeMicros) );
              }
          } //curState.isSuccessfull( )
        else
          { JverLogPerf.println( "thread[" + iThread + "]\t\t" + curState.getDescription() );
            // States that are neither timeout nor error add to no counter here; their exceptions
            // are reported later in evalResult.
            if (curState.isTimeout()) stats.cntTooLong ++;
            if (curState.isError())   stats.cntError   ++;
          }
      }


    private class PerfThreadStats
      { PerfThreadStats()
          { cntError   = 0;
            cntTooLong = 0;
          }
        int	cntTooLong = 0,
                cntError   = 0;
      }

    /**
     * <p>
     * Executes the methods for different threads and
     * returns when all threads finished or are cancelled.
     * <br>
     * Waits a "reasonable" period of time for the threads to finish but anyway returns
     * with an interruptedException XOR with the thread results.
     * <br>
     * The threads manipulate in their <code>run()</code> the according {@link PerfResultMT PerfResultMT } instances.
     *
     * @param pExecArray array of performance test threads
     * @return the specific thread results
     *
     * @throws InterruptedException on ANY occation of an interruption which MUST NOT be swallowed.
     */

    private PerfResultMT[] execute(/*incl*/ PerfTestDescription pMethData,
                                   /*incl*/ PerfTestThreadMT[ ]    pExecArray,
                                             long             pXtraWaitMT
                                  )
                throws InterruptedException
        { pMethData.setTotalDuration( 0 );

          final long   repetitions  = pMethData.getRepetitions( );
          final int    numThreads   = pMethData.getNumThreads  ( );
          long         startMillis  = System.currentTimeMillis( );
          final long   maxMillis    = pMethData.getMaxMillis( );
          boolean      allDone      = false;
          long         expectedEnd  = 0;
          // Natural logarithm, truncated: 1 thread gives factor 1, 3 threads give 2 (ln 3 ≈ 1.10),
          // 8 threads give 3 (ln 8 ≈ 2.08).
          final long   multiFactor  = 1L + (long)Math.log(numThreads);  // add timeout proportional to log threads

          Thread[]          threadArray = new Thread[numThreads];
          PerfResultMT[ ] resultArray = new PerfResultMT[numThreads];
                           // The counter keeps group names distinct across runs of this instance.
                           ThreadGroup tg          = new ThreadGroup( "JVER-THG-" + (fgThgCnt++) );

          for (int ii = 0; ii < numThreads; ii++)
            {
              // These are the same PerfResultMT objects the threads update, so finished threads'
              // results are read directly.
              resultArray[ii] = pExecArray[ii].getResult( );
              threadArray[ii] = new Thread(tg, pExecArray[ii],  tg.getName( ) + "-THR-" + ii);
            }
          // This marks the group, not its threads: the group is destroyed once its last thread
          // ends, and each thread keeps the daemon status of the thread that created it.
          tg.setDaemon( true );
          //--------------------------------------------------startet executorthreads
          startMillis    = System.currentTimeMillis( );
          // Example: maxMillis 5, 100 repetitions, 4 threads (factor 2) and extra 1000 give start
          // + 5*100*2 + 1000 = start + 2000 ms.
          expectedEnd    = startMillis + (maxMillis * repetitions * multiFactor) + pXtraWaitMT;
          try
            { for (int ii = 0; ii < numThreads; ii++)
                { threadArray[ii].start( ); // going out of this loop all threads are started
                }

              allDone = false;
              // Polls every 100 ms; completion is noticed on the pass after the sleep, at most one
              // period late.
              while ( System.currentTimeMillis( ) < expectedEnd )
                { if (allDone)
                    break;
                  Thread.sleep( 100 );
                  allDone = true;
                  for (int ii = 0; ii < numThreads; ii++)
                    allDone = allDone && ! threadArray[ii].isAlive( );
                }

              // The total is polling time, so it moves in steps of about 100 ms and stops near the
              // deadline.
              pMethData.setTotalDuration(System.currentTimeMillis( ) - startMillis);

              if (!allDone)
                { // cancel everybody to go home..
                  // First escalation is cooperative: the worker checks the volatile flag only
                  // between repetitions, so a running invocation is not stopped by it.
                  for (int ii = 0; ii < numThreads; ii++)
                    if (threadArray[ii].isAlive( ))
                      { pExecArray[ii].requestCancel( );
                      }
                  Thread.sleep( 100 );
                  allDone = true;
                  for (int ii = 0; ii < numThreads; ii++)
                    allDone = allDone && ! threadArray[ii].isAlive( );

                }

              if (!allDone)
                { // second chance for cancel - interrupt that stubborn guy
                  allDone = false;
                  // Second escalation: up to 10 rounds of 100 ms, interrupting every thread still
                  // alive in each round.
                  for (int hh = 0; hh < 10 && !allDone; hh++)
                    { Thread.sleep( 100 );
                      allDone = true;
                      for (int ii = 0; ii < numThreads; ii++)
                        if (threadArray[ii].isAlive( ))
                          { allDone = false;
                            threadArray[ii].interrupt( );
                          }
                    }
                }

              if (!allDone)
                { for (int ii = 0; ii < numThreads; ii++)
                    if (threadArray[ii].isAlive( ))
                      { resultArray[ii] = resultArray[ii].cloneThis( );
                        resultArray[ii].fState = PerfExecStateMT.STATE_XPT_SWALLOWED;
                        for (int jj = 0;  jj < 10; jj++)
                          threadArray[ii].interrupt( );
                      }
                }
            }//try

          catch (Throwable e)
            { if (null != tg && 0 != tg.activeCount( ))
                {  tg.interrupt( );
                }
              // Remaining group threads were interrupted just above; the original throwable,
              // including InterruptedException, propagates unchanged.
              throw e;
            }

        if (null != tg && 0 != tg.activeCount( ))
          {  tg.interrupt( );
          }
        threadArray = null;
        tg          = null;

        return resultArray;
      }

    /**
     * The fixture used for the testobjects SHALL collect ALL
     * msgs so that the messages could be retrieved after test
     * completion and logged accordingly.
     *
     * @return the fixture
     */

    protected IJverFixture getPerfTestFixture( IJverFixture pTestFixture )
      {
        IJverFixture retval   = pTestFixture.getClone( );

        final PerfMsgCollectorMT perfMsgCollector = PerfMsgCollectorMT.newInstance( true );

        retval.setMsgCollector( perfMsgCollector );

        return retval;
      }

    private long fgThgCnt = 0;

  }
