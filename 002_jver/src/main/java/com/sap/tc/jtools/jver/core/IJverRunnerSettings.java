package com.sap.tc.jtools.jver.core;

import java.util.Enumeration;

/**
 * The settings of the test set a runner is working on.
 */
public interface IJverRunnerSettings {

    IJverTestAttributesInternal getTestAttributes ();

    Class getTestClass ();

    Enumeration getTestMethods ();

    int getTestMethodCount ();
}
