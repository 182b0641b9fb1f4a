/*
 * Stand-in for the communication server's client API: the settings of the client.
 */
package com.sap.bcb.common;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Where the client finds the server: the naming service of the J2EE server for the server's beans
 * and the home folder with the XML schemas of monitoring.
 */
public class Customizing {

  /** key of the home folder */
  public static final String HOME = "home";

  private static final String[] SCHEMAS = {"MonitoringCatalog.xsd", "MonitoringData.xsd"};

  private static String home_;

  /**
   * @return the naming context in which the server's beans are bound
   */
  public static Context getInitialContext() throws NamingException {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.inqmy.services.jndi.InitialContextFactoryImpl");
    return new InitialContext(env);
  }

  /**
   * @param key     HOME
   * @return for HOME the home folder. It is the folder of the schemas on the class path, or, if
   * they are inside an archive, a temporary folder they are copied to.
   */
  public static synchronized String getPropertiesFileName(String key) throws Exception {
    if (home_ == null) {
      URL schema = Customizing.class.getResource(SCHEMAS[0]);
      if ("file".equals(schema.getProtocol())) {
        home_ = new File(schema.toURI()).getParent();
      }
      else {
        Path folder = Files.createTempDirectory("bcb-home");
        folder.toFile().deleteOnExit();
        for (int i = 0; i < SCHEMAS.length; i++) {
          InputStream in = Customizing.class.getResourceAsStream(SCHEMAS[i]);
          try {
            Files.copy(in, folder.resolve(SCHEMAS[i]));
          }
          finally {
            in.close();
          }
          folder.resolve(SCHEMAS[i]).toFile().deleteOnExit();
        }
        home_ = folder.toString();
      }
    }
    return home_;
  }
}
