package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.AJverRuntimeException;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.driver.IJverFixture;
import com.sap.tc.jtools.jver.framework.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Single-threaded performance measurement. Implements the
 * evaluation of the test and burden method.
 * <p>
 * Test method and burden method shall be run "--repetitions"
 * times while the average test duration is compared with the
 * average procession time of the burden method.
 * </p>
 *
 * @see APerfTestRun
 */
public class PerfTestRunST extends APerfTestRun
  {

    /**
     * Constructor.
     *
     * @param pMsgCollector   the corresponding Msg-Collector
     * @param pConfig         used for performance evaluation
     */
    public PerfTestRunST(IMsgCollector pMsgCollector, PerfConfig pConfig)
      {
        super(pMsgCollector, pConfig);
      }

    /**
     * @param pTestMethod Method which describes the invocation
     * @param pTestObject logical testclass object
     * @return IPerfRresult
     * @throws Exception
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    protected IPerfResult execTestMethod(
      /*IN*/ PerfTestDescription pTestMethod,
      /*IN*/ Test pTestObject)
      throws InstantiationException,
             IllegalAccessException,
             InvocationTargetException,
             Exception
      { final IJverFixture      testFixture   = pTestMethod.getFixture( );
        final Class             testClass     = pTestMethod.getTestClass( );
        final Method            testMethod    = pTestMethod.getMethod( );
        final long              repetitions   = pTestMethod.getRepetitions( );
        final long              testStart     = System.currentTimeMillis( );
        final long              durationMilliSecs;

        // Counts down from repetitions; zero or negative values run nothing, and the duration then
        // covers only the loop itself.
        for (long jj = repetitions; jj > 0; jj--)
          { try
              { pTestObject = testFixture.beginTestMethod( testClass, pTestObject );
                // The empty array is passed as the argument list, so the method is invoked with no
                // arguments.
                testMethod.invoke( pTestObject, new Class[0] );
              }//TRY
            catch (InvocationTargetException tEx)
              { Throwable te = tEx.getTargetException( );
                // Only jver runtime exceptions get their level set before the rethrow; other
                // target exceptions pass unchanged.
                if (te instanceof AJverRuntimeException)
                  { ((AJverRuntimeException)te).setLevel(3);
                  }
                throw tEx;
              }
            finally
              { testFixture.finishTestMethod( pTestObject );
              }
            }//for
        // Wall-clock time over all repetitions, including every fixture begin and finish call.
        durationMilliSecs = System.currentTimeMillis( ) - testStart;
        return
          (new IPerfResult( )
            { public PerfResultMT[ ] getResultArray( )     { return null;}
              public long            getDurationMilliSecs( ) { return durationMilliSecs;}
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
     * @return true if the test ran as expected, false otherwise
     */

    protected boolean evalResult(
      /*inout*/ PerfTestDescription pTestMethod,
      /*IN*/ IPerfResult pTestResult,
      /*IN*/ IPerfResult pRefResult,
             long pGcTestMillis,
             long pGcRefMillis
      )
      { final long millisTest       = pTestResult.getDurationMilliSecs( );
        final long millisBurden     = pRefResult.getDurationMilliSecs( );
        final long millisBurden2;
        final long repetitions      = pTestMethod.getRepetitions( );
        long microsPerTestNet       = -1;
        long microsPerBurden        = -1;
        final long microsPerTestMax;
        final long microsTestGC     = pGcTestMillis * 1000;
        final long microsBurdenGC   = pGcRefMillis  * 1000;

        // The burden is capped at the test time so the net time is never negative: test 400 ms and
        // burden 500 ms give a net of 0.
        millisBurden2 = Math.min(millisBurden, millisTest);

        try
          { microsPerTestNet = ((millisTest - millisBurden2) * 1000) / repetitions;
            microsPerBurden  = (millisBurden2               * 1000) / repetitions;
          }
        catch (ArithmeticException aEx)
          { microsPerTestNet = ((millisTest - millisBurden2) / repetitions) * 1000;
            microsPerBurden  = (millisBurden2               / repetitions) * 1000;
          }

        microsPerTestMax = pTestMethod.getMaxMillis( ) * 1000;

        if (config_.isDoShowTimesGC())
          { JverLogPerf.println( "tgc:"        + formatMicroSeconds(microsTestGC)
                            + ",bgc:" + formatMicroSeconds(microsBurdenGC)
                            );
          }

        final String fullNameBrackets = "[" + pTestMethod.getFullName( ) + "]";
        JverLogPerf.println( fullNameBrackets + ": executed (" + repetitions + ") times." );
        JverLogPerf.println( "duration per single step(repetition):" );
        JverLogPerf.println( "burden:            \t " + formatMicroSeconds(microsPerBurden) );
        JverLogPerf.println( "invocation:        \t " + formatMicroSeconds(microsPerTestNet) );

        boolean retval = true;
        String  logText;
        // Strictly greater: a net time equal to the limit passes.
        if (microsPerTestNet > microsPerTestMax)
          { logText = fullNameBrackets
                     + " max.duration exceeded: "
                     +  microsPerTestNet
                     + " > "
                     +  formatMicroSeconds(microsPerTestMax)
                     ;
            JverLogPerf.println( logText);
            performanceWarning( logText, "perf.lim.exceed" );
            retval = false;
          }

        // The net time must reach relTestBurden times the burden per step; factor 2 with a 300
        // micros burden requires at least 600 micros net.
        if  ( microsPerBurden * config_.getRelTestBurden() > microsPerTestNet )
          { logText = fullNameBrackets
                     + " duration disprop.: "
                     +  microsPerTestNet
                     + " < "
                     +  config_.getRelTestBurdenAsString()
                     + " * "
                     +  formatMicroSeconds(microsPerBurden)
                     + " ( test - burden < burden * min_prop )"
                     ;
            JverLogPerf.println( logText );
            performanceWarning( logText, "perf.burden.disprop" );
            retval = false;
          }

        return retval;
      }

    /**
     * The fixture used for the testobjects SHALL not collect any
     * msgs to avoid both, memory leaks and
     * performance distortion by string collections.
     *
     * @return A new fixture which is a clone of pTestFixture
     */

    protected IJverFixture getPerfTestFixture( IJverFixture pTestFixture )
      {
        IJverFixture retval = pTestFixture.getClone( );
        // A null collector keeps messages from piling up over the repeated invocations.
        retval.setMsgCollector( null );
        return retval;
      }


  }
