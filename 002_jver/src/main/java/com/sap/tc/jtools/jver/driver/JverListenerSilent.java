package com.sap.tc.jtools.jver.driver;

/**
 * Listener that reports nothing.
 */
public class JverListenerSilent extends AJverListener {

    public JverListenerSilent() {
    }
}
