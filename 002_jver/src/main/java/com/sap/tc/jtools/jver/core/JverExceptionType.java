/*
 * Enumeration of the four message kinds, told apart only by their numeric ids.
 */
package com.sap.tc.jtools.jver.core;

import java.io.Serializable;

/**
 * Kind of a jver message: 1 warning, 2 flop, 3 performance flop, 4 error.
 */
public final class JverExceptionType implements Serializable {

    /**
     * The constructor is private, so the class's own code creates only these four instances, with
     * ids 1 to 4 in this order.
     */
    public static final JverExceptionType WARNING = new JverExceptionType(1);
    public static final JverExceptionType FLOP = new JverExceptionType(2);
    public static final JverExceptionType PERFORMANCE = new JverExceptionType(3);
    public static final JverExceptionType ERROR = new JverExceptionType(4);

    private JverExceptionType (int id) {
        id_ = id;
    }

    public int getId () {
        return id_;
    }

    private final int id_;
}
