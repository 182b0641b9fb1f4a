package com.sap.tc.jtools.jver.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration data of a test run. Structures in a properties file define
 * test destinations for which configuration data is fetched.
 * <p>
 * <b>used by:</b><br>
 * Anyone who needs global configuration data for Jver.
 * 
 */
public class JverConfig {

    /**
     * This prefix is the namespace of Jver classes.
     */
    private static final String SKIP_MYSELF = "com.sap.tc.jtools.jver.";
    
    /**
     * Resource name searched on the class path. When it is absent, the no-argument init and the
     * loader-based default both fail with FIND_CONFIG_FAILED.
     */
    private static final String CONFIG_FILE = "JverConfig.properties";

    /**
     * Fetches the config data from the default location, i.e. the
     * resource JverConfig.properties at the root of the class path.
     * 
     * @exception JverProcessException
     *        thrown in case of exceptions 
     */
    public void init () 	
    throws JverProcessException {
        URL urlConfig = getDefaultConfigURL ();
        init (urlConfig);
    }
    
    /**
     * Fetches the config data for defined location
     * 
     * @param loader    the class loader that is expected to load the local properties file
     * @param configFileName  the path to the file containing the properties. If the file
     *                      exists on the local host, it is used. Otherwise it is expected
     *                      to be a resource that the class loader can find. The value "NONE"
     *                      means that no properties are loaded.
     * @exception JverProcessException
     *        thrown in case of exceptions 
     */
    public void init (ClassLoader loader, String configFileName) 	
    throws JverProcessException {
        URL urlConfig;
        
        // A null or empty name falls back to the default resource through the given loader. Only
        // the exact, case-sensitive "NONE" skips loading and leads to init(null).
        if (configFileName == null || configFileName.length() == 0) {
            urlConfig = getDefaultConfigURL (loader);
        } else {
            if (!configFileName.equals("NONE")) {
                urlConfig = getConfigURL (loader, configFileName);
            } else {
                urlConfig = null;
            }
        }
        init (urlConfig);
    }
    
    /**
     * Fetches the config data for defined location
     * 
     * @param urlConfig location where the config properties are loaded from
     * @exception JverProcessException
     *        thrown in case of exceptions 
     */
    public void init (URL urlConfig) 
    throws JverProcessException {
        // A null URL is not an error. Properties become empty, so every getter returns its default
        // and the skip and archive-suffix lists are empty.
        if (null != urlConfig) {
            try {
                readProperties (urlConfig);
                initMembers ();
            } catch (IOException ioe) {
                throw new JverProcessException (IJverCoreMsg.READ_CONFIG_FAILED, ioe);
            }
        } else {
            properties_ = new Properties ();
            initMembers ();
        }
    }

    /**
     * Fetches the config data for defined location
     * 
     * @param configUrl location where the configuration properties are loaded from
     * @exception IOException
     *        thrown in case of a failure while reading from the input stream 
     */
    private void readProperties (URL configUrl) 
    throws IOException {
        InputStream is = configUrl.openStream ();
        try {
            properties_ = new Properties ();
            properties_.load (is);
            String urlName = configUrl.toExternalForm ();
            DbgLog.println ("Properties loaded from '" + urlName + "'");
        } finally {
            // The stream is closed even when load throws; init then reports that IOException as
            // READ_CONFIG_FAILED.
            is.close ();
        }
    }

    /**
     * Creates url pointing to default configuration files 
     * 
     * @exception JverProcessException
     *        thrown when no configuration properties file can be found
     */
    private URL getDefaultConfigURL () 
    throws JverProcessException {
        // The leading slash makes Class.getResource resolve from the class path root. Without it
        // the name would be looked up under this class's package, com/sap/tc/jtools/jver/core/.
        URL url = getClass().getResource ("/" + CONFIG_FILE);
        if (url == null) {
            throw new JverProcessException (IJverCoreMsg.FIND_CONFIG_FAILED, CONFIG_FILE);
        }
        return url;
    }

    /**
     * Creates url pointing to default configuration files 
     * 
     * @param parentClassLoader  the class loader that is expected to load the local properties file
     * @exception JverProcessException
     *        thrown when no configuration properties file can be found
     */
    private URL getDefaultConfigURL (ClassLoader parentClassLoader) 
    throws JverProcessException {
        // ClassLoader.getResource names are already absolute and take no leading slash.
        URL url = parentClassLoader.getResource (CONFIG_FILE);
        if (url == null) {
            throw new JverProcessException (IJverCoreMsg.FIND_CONFIG_FAILED, CONFIG_FILE);
        }
        return url;
    }

    /**
     * Creates url pointing to the given configuration file
     * 
     * @param loader  the class loader that is expected to load the local properties file
     * @param configFileName  the path to the file containing the properties. If the file
     *                      exists on the local host, it is used. Otherwise it is expected
     *                      to be a resource that the class loader can find.
     * @exception JverProcessException
     *        thrown when the file cannot be found or the data is invalid
     */
    private URL getConfigURL (ClassLoader loader, String configFileName) 	
    throws JverProcessException {
        // An existing local file wins over a class path resource of the same name. A relative name
        // is resolved against the working directory.
        File configFile = new File (configFileName);
        URL url = null;
        if (configFile.exists()) {
            try {
                url = configFile.toURL();
            } catch (MalformedURLException mue) {
                throw new JverProcessException (IJverCoreMsg.READ_CONFIG_FAILED, mue);
            }
        } else {
            url = loader.getResource (configFileName);
            if (url == null) {
                throw new JverProcessException (IJverCoreMsg.FIND_CONFIG_FAILED, configFileName);
            }
        }
        return url;
    }

    /**
     * Both lists are rebuilt on every init, which discards any list given to setSkipPackages. Only
     * values count: "skip.a=com.x" and "skip.zz=com.x" both add "com.x", and duplicates are kept.
     * Values are trimmed and blank ones dropped. Order follows propertyNames, which for the
     * hash-based Properties is not the file order.
     */
    private void initMembers () {
        skipPackages_ = new Vector(10);
        suffixArchive_ = new Vector(5);
        if (properties_ != null) {
            Enumeration e = properties_ .propertyNames();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                if (key.startsWith("skip.")) {
                    String path = properties_.getProperty(key);
                    path = path.trim();
                    if (path.length() > 0) {
                        skipPackages_.addElement(path);
                    }
                } else if (key.startsWith("suffixArchive.")) {
                    String path = properties_.getProperty(key);
                    path = path.trim();
                    if (path.length() > 0) {
                        suffixArchive_.addElement(path);
                    }
                }
            }
        }
    }
    
    /**
     * Returns a boolean value for a given property. A boolean value 
     * is specified by a string which can be parsed by method 
     * Boolean.valueOf.
     * 
     * @param key key of the given property
     * @param defaultValue default value, i.e. if key not present
     * @return a boolean value specified by the key in the properties 
     *          file
     *           
     */    
    public boolean getBooleanValue (String key, boolean defaultValue) {
        boolean bValue = defaultValue;        
        Properties properties = getProperties ();
        // Boolean.valueOf gives true only for "true", ignoring case. Any other present value, such
        // as "yes" or "1", yields false rather than defaultValue.
        if (properties != null && properties.containsKey(key)) {
            String sValue = properties.getProperty(key);
            bValue = Boolean.valueOf(sValue.trim()).booleanValue();
        }
        return bValue;            
    }  
    
    /**
     * Returns a String value for a given property. A String value 
     * could be only specified by key=value pair of a property file.
     * 
     * @param key key of the given property
     * @param defaultValue default value, i.e. if key not present
     * @return a String value specified by the key in the properties 
     *          file
     *           
     */    
    public String getStringValue (String key, String defaultValue) {
        String sValue = defaultValue;        
        Properties properties = getProperties ();
        if (properties != null && properties.containsKey(key)) {
            // Unlike the boolean and integer getters, this value is returned untrimmed.
            sValue = properties.getProperty(key); 
        }
        return sValue;            
    }        
    
    /**
     * Returns a integer value for a given property. A integer value 
     * could be only specified by key=value pair of a property file.
     * 
     * @param key key of the given property
     * @param defaultValue default value, i.e. if key not present 
     *                      or value cannot be parsed as an integer
     * @return an integer value specified by the key in the properties 
     *          file
     *           
     */    
    public int getIntegerValue (String key, int defaultValue) {
        int iValue = defaultValue;        
        Properties properties = getProperties ();
        if (properties != null && properties.containsKey(key)) {
            String sValue = properties.getProperty(key);
            try {
                // " 42 " yields 42; "4x" or an empty value keeps defaultValue.
                iValue = Integer.parseInt (sValue.trim());
            } catch (NumberFormatException nfe) {
            }
        }
        return iValue;            
    }    
   
    /**
     * Returns a vector containing a member for each predefined
     * package which is skipped.
     * @return list of package names that are skipped
     */    
    public Vector getSkipPackages () {
        return skipPackages_;
    }
    
    /**
     * Setter for skip packages
     * @param skipPackages list of package names that are skipped
     */    
    public void setSkipPackages (Vector skipPackages) {
        skipPackages_ = skipPackages;
    }
    
    /**
     * Checks whether a full qualified name is in skip list or not
     * <p>
     * @param name full qualified name of a test case class 
     * @return true, if name is in skip list, otherwise false
     */
    public boolean isInFilterList (String name) {
        // Requires init or setSkipPackages first, since the list starts as null. This is a plain
        // prefix test: the entry "com.acme" also rejects "com.acmetools.Foo".
        Vector skipPackages = this.getSkipPackages();
        int nSkipPackages = skipPackages.size();
        for (int ii=0; ii<nSkipPackages; ii++) {	  
            if (name.startsWith((String)skipPackages.elementAt(ii))) {
                return true;                
            }
        }
        return false;
    }
    
    /**
     * Checks whether a full qualified name is a Jver class or not
     * <p>
     * @param name full qualified name of a test case class 
     * @return true, if name is a Jver class, otherwise false
     */
    public boolean isJverClass (String name) {
        return name.startsWith(SKIP_MYSELF);
    }
    

    /**
     * Determines whether the file is an archive or not.
     *
     * @param file a test configuration file name
     * @return true iff the file name indicates an archive
     */
    public boolean isArchive (File file) {
        String name = file.getName();
        Vector suffixArchive = this.getSuffixArchive();
        for (int ii=0; ii<suffixArchive.size(); ii++) {
            // The suffix test is case-sensitive, so ".jar" does not match "A.JAR".
            if (name.endsWith((String)suffixArchive.elementAt(ii))) {
                return true;                
            }
        }
        return false;
    }

    /**
     * Determines whether the file is an archive to test or not.
     *
     * @param file a test configuration file name
     * @return true iff the file name indicates an archive
     */
    public boolean isTestArchive (File file) {
        // The name test is a case-insensitive substring search. With ".jar" configured, both
        // "MyTests.jar" and "contest.jar" count as test archives.
        return isArchive(file) && 
                    (file.getName().toLowerCase().indexOf("test") != -1);
    }

    /**
     * Checks a full qualified name whether it passes the skip filter or 
     * not. Names in the skip list and Jver classes are rejected, the
     * latter except in self test mode.
     * 
     * @param name full qualified name of a test case class 
     * @return true, if it passes, otherwise false
     */	
    public boolean passesSkipFilter (String name) {
        boolean passes = false;
        // For example, "com.sap.tc.jtools.jver.core.X" passes only in self test mode, and only
        // when no skip entry is a prefix of it.
        passes = ((isInFilterList(name) == false) && 
                (isJverClass(name) == false || isSelfTest()));
        return passes;
    }
    

    /**
     * The flag is static, so it applies to every JverConfig instance loaded by the same class
     * loader.
     */
    public static final void setSelfTest (boolean val) {
        selfTest = val;
    }
    
    public static final boolean isSelfTest () {
        return selfTest;
    }
    
    private Properties getProperties () {
        return properties_;
    }
    
    private Vector getSuffixArchive () {
        return suffixArchive_;
    }
    
    // -----------------------------------------------------------------------
    private static boolean selfTest = false;
    private Vector skipPackages_ = null;
    private Vector suffixArchive_ = null;
    private Properties properties_ = null;
}
