package com.sap.tc.jtools.jver.framework;

import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverTestParameters;

/**
 * Base class of all jver test classes. The driver creates an instance, connects it with
 * <code>init</code> and runs its test methods between <code>prepare</code> and
 * <code>cleanUp</code>.
 */
public class Test {

    public Test () {
    }

    /**
     * Connects the test with the message collector and its parameters.
     * @param msgCollector the collector the verifications are counted in, may be null
     * @param parameters the test parameters
     */
    public void init (IMsgCollector msgCollector, JverTestParameters parameters) {
        msgCollector_ = msgCollector;
        parameters_ = parameters;
    }

    /**
     * Verification point: counts the verification and throws a critical flop when it fails.
     * @param ok the result of the verification
     * @param message the text of the flop
     */
    public void verify (boolean ok, String message) {
        verify(ok, message, null);
    }

    /**
     * Verification point with a message id.
     */
    public void verify (boolean ok, String message, String id) {
        if (msgCollector_ != null) {
            msgCollector_.incVeriCount();
        }
        if (!ok) {
            throw new JverFlopException(message, id);
        }
    }

    /**
     * @return the value of the test parameter, null if it is not defined
     */
    public String getParameter (String key) {
        return parameters_ == null ? null : parameters_.getParameter(key);
    }

    /**
     * Hook run before the test methods; does nothing by default.
     */
    public void prepare () throws Exception {
    }

    /**
     * Hook run after the test methods; does nothing by default.
     */
    public void cleanUp () throws Exception {
    }

    /**
     * Reference (burden) method of the performance runs: does nothing.
     */
    public void nopPerformanceReference () {
    }

    private IMsgCollector msgCollector_ = null;
    private JverTestParameters parameters_ = null;
}
