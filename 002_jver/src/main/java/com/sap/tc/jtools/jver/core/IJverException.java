package com.sap.tc.jtools.jver.core;

/**
 * Common view of the jver exceptions.
 */
public interface IJverException {

    IJverMsgContents getContents ();
}
