/*
 * Stand-in for the communication server's client API: facts about the server.
 */
package com.sap.bcb;

/**
 * The contact centers of the server and the client releases it works with.
 */
public class BcbSystem {

  /** The server works with clients of this major release. */
  private static final int RELEASE = 3;

  public static BcbContactCenter[] getContactCenters() {
    return BcbContactCenter.CENTERS.clone();
  }

  /**
   * @param version     release of the client, such as "3.99"
   * @return whether the server works with a client of that release
   */
  public static boolean checkCompatibility(BcbSession session, String version) throws Exception {
    int dot = version.indexOf('.');
    try {
      return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) == RELEASE;
    }
    catch (NumberFormatException e) {
      return false;
    }
  }
}
