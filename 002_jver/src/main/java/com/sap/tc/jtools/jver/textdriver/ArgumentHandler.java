package com.sap.tc.jtools.jver.textdriver;

import com.sap.tc.jtools.jver.JverVersion;
import com.sap.tc.jtools.jver.core.JverMsgDescription;
import com.sap.tc.jtools.jver.driver.JverOption;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Reads the command line of a jver driver: options fill a JverOption, every other argument is a
 * target (a test class name).
 */
public class ArgumentHandler {

  private static final JverMsgDescription UNKNOWN_OPTION       = new JverMsgDescription("Unknown option <{0}> ignored."          , "ArgHandler0");
  private static final JverMsgDescription MISSING_OPTION_VALUE = new JverMsgDescription("Option <{0}> needs a value, ignored."    , "ArgHandler1");

  /**
   * Options that take the next argument as their value.
   */
  private static final List VALUE_OPTIONS = Arrays.asList(new String[] {
    "-task", "-config", "-dbglog", "-userlog", "-perflog", "-params"});

  private static final String USAGE =
      "usage: [option ...] [target ...]   a target is a test class name\n"
    + "  -verbose               report every test\n"
    + "  -task <file>           run the targets named in this task file\n"
    + "  -config <file>         jver configuration file\n"
    + "  -dbglog <file>         debug log file\n"
    + "  -userlog <file>        user log file\n"
    + "  -perflog <file>        performance log file (turns on the performance run)\n"
    + "  -params <file>         test parameter file (key=value lines)\n"
    + "  -help                  show this text\n"
    + "  -version               show jver's version";

  /**
   * @param pMsgs     receives the usage, the version and the warnings
   */
  public ArgumentHandler(IArgHandlerMsg pMsgs) {
    msgs_ = pMsgs;
  }

  /**
   * Reads the arguments. An unknown option, or an option whose value is missing, is reported
   * through warn and ignored.
   *
   * @param args     the command line
   */
  public void readArguments(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (!arg.startsWith("-")) {
        nonOptions_.add(arg);
      }
      else if (VALUE_OPTIONS.contains(arg)) {
        if (i + 1 < args.length) {
          readValueOption(arg, args[++i]);
        }
        else {
          msgs_.warn(MISSING_OPTION_VALUE, arg);
        }
      }
      else if (arg.equals("-verbose")) {
        option_.setVerbose(true);
      }
      else if (arg.equals("-help")) {
        msgs_.info(USAGE);
        allDone_ = true;
      }
      else if (arg.equals("-version")) {
        msgs_.info("jver " + JverVersion.VERSION);
        allDone_ = true;
      }
      else {
        msgs_.warn(UNKNOWN_OPTION, arg);
      }
    }
  }

  private void readValueOption(String pOption, String pValue) {
    if (pOption.equals("-task")) {
      option_.setTaskFromFile(pValue);
    }
    else if (pOption.equals("-config")) {
      option_.setJverConfigFile(pValue);
    }
    else if (pOption.equals("-dbglog")) {
      option_.setDbgLogFile(pValue);
    }
    else if (pOption.equals("-userlog")) {
      option_.setUserLogFile(pValue);
    }
    else if (pOption.equals("-perflog")) {
      option_.setPerfLogFile(pValue);
    }
    else if (pOption.equals("-params")) {
      option_.setParametersFromFile(true);
      option_.setParametersFromThisFile(pValue);
    }
  }

  /**
   * @return true when an option (help, version) has done all there is to do, so no test runs
   */
  public boolean isAllDone() {
    return allDone_;
  }

  /**
   * @return the arguments that are not options: the targets
   */
  public String[] getNonOptions() {
    return (String[]) nonOptions_.toArray(new String[nonOptions_.size()]);
  }

  /**
   * @return the options read
   */
  public JverOption getJverOption() {
    return option_;
  }

  private IArgHandlerMsg msgs_;

  private JverOption option_ = new JverOption();

  private Vector nonOptions_ = new Vector();

  private boolean allDone_ = false;
}
