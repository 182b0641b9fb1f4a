package com.sap.tc.jtools.jver.driver;

/**
 * State of the driver that the runners poll.
 */
interface IJverDriverState {

    /**
     * @return true when the run shall stop before the next test
     */
    boolean isAbortionRequested();
}
