package com.sap.tc.jtools.jver;

/**
 * This interface contains the version number to reference the run-time version
 * of Jver.
 */
public interface JverVersion {

    /**
     * The Jver release number.
     */
    int RELEASE = 0;    
    
    /**
     * The Jver major version number.
     */
    int MAJOR = 30;

    /**
     * The Jver patch number.
     */
    int PATCH = 1;    
    
    /**
     * The Jver version number.
     */
    String VERSION_NUMBER = Integer.toString(RELEASE) + "." + Integer.toString(MAJOR) + "." + Integer.toString(PATCH);
    
    /**
     * The full Jver version string.
     */
    String VERSION = "version " + VERSION_NUMBER;
}
