package com.sap.tc.jtools.jver.textdriver;

import com.sap.tc.jtools.jver.core.JverMsgDescription;

/**
 * Receives what the argument handler has to tell the user.
 */
public interface IArgHandlerMsg {

  /**
   * Passes on a text that only informs, such as the usage or the version.
   */
  public void info(String msg);

  /**
   * Passes on a warning about an argument.
   *
   * @param description     the warning's text pattern, with {0}
   * @param sArg            the value of {0}
   */
  public void warn(JverMsgDescription description, String sArg);

  /**
   * Passes on a warning about an argument.
   *
   * @param description     the warning's text pattern, with {0} and {1}
   * @param sArg0           the value of {0}
   * @param sArg1           the value of {1}
   */
  public void warn(JverMsgDescription description, String sArg0, String sArg1);
}
