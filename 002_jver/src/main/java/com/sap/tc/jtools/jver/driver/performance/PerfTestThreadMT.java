package com.sap.tc.jtools.jver.driver.performance;

import com.sap.tc.jtools.jver.core.AJverProcessException;
import com.sap.tc.jtools.jver.core.AJverRuntimeException;
import com.sap.tc.jtools.jver.driver.IJverFixture;
import com.sap.tc.jtools.jver.framework.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One performance test thread, which executes  the defined test method.
 * <br>
 * This thread is part of the multithreaded performance measurement.
 * <br>
 * It might fail because of an own error, because of interruption
 * or because of the cancellation instigated by the main thread when
 * the others ran to timeout.
 *
 * @see APerfTestRun
 * @see PerfTestRunMT
 */
class PerfTestThreadMT implements Runnable
  {

    public PerfTestThreadMT(PerfTestDescription pTestDescription, Test pTestObject)
      {
        fTestDescription  = pTestDescription;
        fTest             = pTestObject;

        fResult           = new PerfResultMT( );
        fCancelRequested  = false;
      }

    protected final PerfResultMT getResult( )       { return fResult; }
    protected final void         requestCancel( )   { fCancelRequested = true;  }

    /**
     * STATE_STARTED means no final outcome yet; if execute exits without setting one, for example
     * through an Error, finally turns it into STATE_ILLEGAL.
     */
    public void run( )
      { try
          {
            fResult.fState = PerfExecStateMT.STATE_STARTED;
            execute( ); // sets any other state
          }
        catch (InterruptedException iEx)
          { fResult.fState = PerfExecStateMT.STATE_INTERRUPTED;
          }
        finally
          { if (PerfExecStateMT.STATE_STARTED == fResult.fState)
               fResult.fState = PerfExecStateMT.STATE_ILLEGAL;
            }
      }

    /**
     * @throws InterruptedException
     */
    private void execute( ) throws InterruptedException
      { final Class          testClass       = fTestDescription.getTestClass( );
        final Method         testMethod      = fTestDescription.getMethod( );
        final IJverFixture    testFixture     = fTestDescription.getFixture( );
        final long           repetitions     = fTestDescription.getRepetitions( );

        final long           testStart;
        final long           durationMilliSecs;
        // The fixture must carry a PerfMsgCollectorMT; any other collector makes this cast throw,
        // and run's finally then records STATE_ILLEGAL.
        final PerfMsgCollectorMT msgCollectorMT  = (PerfMsgCollectorMT)testFixture.getMsgCollector( );

        msgCollectorMT.resetState( );

        testStart = System.currentTimeMillis( );
        // The cancel flag is checked once per repetition; an invocation in progress runs to its
        // end.
        for (long jj = repetitions; jj > 0 && ! fCancelRequested; jj--)
          { try                  { fTest = testFixture.beginTestMethod( testClass, fTest );
                                   // The object returned by beginTestMethod is kept for later
                                   // repetitions and is the one finished in finally.
                                   testMethod.invoke( fTest, new Class[0] );
                                 }

            catch (InterruptedException iEx)
              { fResult.fState = PerfExecStateMT.STATE_INTERRUPTED;
                return;
              }


            // *************************************  explicit action here:
            // in this catch we must sense the PerfFlopBreakException
            catch (InvocationTargetException tEx)
              { Throwable methEx = tEx.getTargetException( );
                // Only Exception causes are unwrapped; a null cause or an Error keeps the
                // InvocationTargetException itself.
                if (null == methEx)
                     methEx = tEx;
                else if ( !(methEx instanceof Exception) )
                     methEx = tEx;

                // Flop and warning break exceptions stop the thread and store their flop or
                // warning, which evalResult forwards to the collector.
                if (methEx instanceof PerfFlopBreakException)
                  { fResult.fState = PerfExecStateMT.STATE_TESTCASE_FLOP;
                    fResult.fXpt = ( (PerfFlopBreakException) methEx ).getFlop( );
                    return;
                  }

                if (methEx instanceof PerfWarningBreakException)
                  { fResult.fState = PerfExecStateMT.STATE_TESTCASE_WARN;
                    fResult.fXpt   = ( (PerfWarningBreakException) methEx ).getWarning( );
                    return;
                  }

                if (methEx instanceof InterruptedException)
                  { fResult.fState = PerfExecStateMT.STATE_INTERRUPTED;
                    return;
                  }

                fResult.fState = PerfExecStateMT.STATE_TESTCASE_ERROR;
                  fResult.fXpt = methEx;
                return;
              }// CATCH InvocationTargetException tEx

            // *************************************  explicit action here:
            // Other jver-RuntimeExceptions denote flops or warnings against the testcase
            catch (AJverRuntimeException jEx)
              { fResult.fState = PerfExecStateMT.STATE_TESTCASE_ERROR;
                fResult.fXpt =  jEx;
                return;
              }
            // *************************************  explicit action here
            catch (AJverProcessException jEx)
              { fResult.fState = PerfExecStateMT.STATE_TESTCASE_ERROR;
                fResult.fXpt =  jEx;
                return;
              }
            // *************************************  explicit action here:
            // All catch-statements above have lead to immediate returns
            // This one takes all the junit-exceptions and global JAVA errors and exceptions
            catch (Throwable gEx)
              { fResult.fState = PerfExecStateMT.STATE_RUNTIME_ERROR;
                fResult.fXpt   = gEx;
                return;
              }
            // *************************************  finally
            finally
              { try
                  { testFixture.finishTestMethod( fTest );
                  }

                catch (InterruptedException iEx)
                  { if (fResult.fState == PerfExecStateMT.STATE_STARTED)
                       fResult.fState = PerfExecStateMT.STATE_INTERRUPTED;
                  }


                catch (Exception gEx)
                  { if (fResult.fState == PerfExecStateMT.STATE_STARTED)
                       fResult.fState = PerfExecStateMT.STATE_RUNTIME_ERROR;
                  }
              }
          }//end FOR------------------------------------------

        // Reached only when the loop ends normally, so threads that returned early keep their
        // default duration.
        durationMilliSecs = System.currentTimeMillis( ) - testStart;
        fResult.setDurationMilliSeconds( durationMilliSecs );
        // A set cancel flag yields STATE_CANCELLED even when all repetitions were completed; any
        // outcome already recorded takes precedence.
        if (fResult.fState == PerfExecStateMT.STATE_STARTED)
             if (fCancelRequested)
                  fResult.fState = PerfExecStateMT.STATE_CANCELLED;
             else
                  fResult.fState = PerfExecStateMT.STATE_SUCCESS;

      }// end execute( )

    //---data members (instance specific)--------------------------------------
    private Test                      fTest;
    private final PerfTestDescription fTestDescription;
    private final PerfResultMT        fResult;
    /**
     * Volatile so the flag written by the monitoring thread is seen by this thread's loop check.
     */
    private volatile boolean          fCancelRequested = false;

  }
