package com.sap.tc.jtools.jver.scanner;

import com.sap.tc.jtools.jver.core.JverConfig;

/**
 * Connection data of the J2EE server that runs the remote driver, taken from the jver
 * configuration (keys j2eehost, j2eeuser, j2eepassword).
 */
public class JverJ2eeConfig {

  /**
   * Reads host URL, user and password from the configuration. A missing key gives "".
   *
   * @param pConfig     the initialized jver configuration
   */
  public static void configure(JverConfig pConfig) {
    hostUrl_ = pConfig.getStringValue("j2eehost", "");
    userName_ = pConfig.getStringValue("j2eeuser", "");
    password_ = pConfig.getStringValue("j2eepassword", "");
  }

  /**
   * @return the provider URL of the J2EE server's naming service, never null
   */
  public static String getHostUrl() {
    return hostUrl_;
  }

  /**
   * @return the user for the J2EE server, never null
   */
  public static String getUserName() {
    return userName_;
  }

  /**
   * @return the password for the J2EE server, never null
   */
  public static String getPassword() {
    return password_;
  }

  /**
   * Marks whether jver runs inside the J2EE server.
   *
   * @param pRunning     true inside the J2EE server
   * @param pConfig      the configuration of that run
   */
  public static void setRunningInJ2ee(boolean pRunning, JverConfig pConfig) {
    runningInJ2ee_ = pRunning;
  }

  private static String hostUrl_ = "";

  private static String userName_ = "";

  private static String password_ = "";

  private static boolean runningInJ2ee_ = false;
}
