/*
 * Message descriptions of the core package, each a MessageFormat pattern with its own id.
 */
package com.sap.tc.jtools.jver.core;

/**
 * Messages of the core package.
 */
interface IJverCoreMsg {

    /**
     * formatMessage fills {0}, {1}, {2} in order from its arguments.
     */
    public static final JverMsgDescription READ_CONFIG_FAILED = new JverMsgDescription("cannot read configuration: {0}"                , "Core01");
    public static final JverMsgDescription FIND_CONFIG_FAILED = new JverMsgDescription("configuration not found [{0}]"                 , "Core02");
    public static final JverMsgDescription LEVEL_OUT_OF_RANGE = new JverMsgDescription("level {0} out of range 1..3: {1} [{2}]"        , "Core03");
}
