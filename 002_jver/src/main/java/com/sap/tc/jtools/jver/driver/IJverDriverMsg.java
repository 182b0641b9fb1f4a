/*
 * Holds the driver's message descriptions as constants of a package-private interface, so only
 * code in this package can refer to them. Each constant pairs a template with an id string, and
 * the template's numbered placeholders {0} and {1} mark where arguments go. The comments group the
 * constants into task-file, class, parameter, logging, fixture, method, runtime and error
 * messages. The constants hold no state and run no logic; each description is created once, when
 * the interface is initialized.
 */
package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.core.JverMsgDescription;

/**
 * Messages used within the testcase driver.
 */
interface IJverDriverMsg {

	// Task file problems
	public static final JverMsgDescription NO_TARGET                    = new JverMsgDescription("No target given"                                                      , "DriverInit0");
	/**
	 * Takes the target file name as {0}; the text tells the user that any other targets given with
	 * the file are ignored.
	 */
	public static final JverMsgDescription USE_TASK_IGNORE_OTHER        = new JverMsgDescription("Running tests from target file <{0}>. Ignore additional targets!"     , "DriverInit1");
	public static final JverMsgDescription JVERTASK_FAIL_OPEN           = new JverMsgDescription("Cannot open target file <{0}>."                                       , "DriverInit2");
	/**
	 * The placeholders are out of textual order: {1} is the file name and {0} the error, so the
	 * error must be supplied first.
	 */
	public static final JverMsgDescription JVERTASK_FAIL_READ           = new JverMsgDescription("Error while reading target file <{1}> ({0})."                         , "DriverInit3");
	public static final JverMsgDescription JVERSELFTESTTASK_FAIL_OPEN   = new JverMsgDescription("Cannot locate selftest task file <{0}>."                               , "DriverSelftest");

	// Test class properties
    public static final JverMsgDescription CLASS_NAMING_CONVENTION      = new JverMsgDescription("test class name must contain ''Test'' [{0}]"          	            , "DriverC0");

    /**
     * {0} is the class name that could not be resolved; the next constant is the variant whose
     * text asks for a .java suffix to be removed.
     */
    public static final JverMsgDescription CLASS_NOT_FOUND              = new JverMsgDescription("class not found [{0}]"                                , "DriverC1");
    public static final JverMsgDescription CLASS_NOT_FOUND_JAVA         = new JverMsgDescription("class not found [{0}], remove .java if not part of the package path!"	, "DriverC2");
    public static final JverMsgDescription NOT_A_JVER_TEST_CLASS        = new JverMsgDescription("{0}: not derived from jver framework"                 , "DriverC3");

	// User parameters
    public static final JverMsgDescription NO_SUCH_PARAMFILE            = new JverMsgDescription("parameter file not existant or not a file [{0}]"      , "DriverParam1");
    /**
     * This pairs with NO_SUCH_PARAMFILE, which covers a path that is missing or is not a file;
     * this one covers a failure while reading the file.
     */
    public static final JverMsgDescription PARAMFILE_IO_ERROR           = new JverMsgDescription("problem while reading parameter file [{0}]"           , "DriverParam2");

    // Logger stuff
    public static final JverMsgDescription LOGFILE_IO_EXCEPTION         = new JverMsgDescription("logfile exception: {0}"                               , "DriverL1");
    
    // XML Output Factory stuff
    public static final JverMsgDescription XML_OUTPUT_IO_EXCEPTION      = new JverMsgDescription("xml output file exception: {0}"                       , "DriverX1");
    
    // Class level attributes
    public static final JverMsgDescription MISSING_FIXTURE              = new JverMsgDescription("fixture method not found ({0})"                       , "Driver04");
    /**
     * {0} names the class; the text gives abstract classes and interfaces as likely causes, since
     * neither can be instantiated.
     */
    public static final JverMsgDescription INSTANTIATION_FAILURE        = new JverMsgDescription("{0}: could not be instantiated (maybe abstract or interface)"           , "Driver05");
    public static final JverMsgDescription NON_FATAL_AT_CLASS_LEVEL     = new JverMsgDescription("internal error: non-fatal invocation exception caught at class level ({0})"     , "Driver08");
    public static final JverMsgDescription CLASS_MISMATCH               = new JverMsgDescription("class mismatch ({0})"                                 , "Driver09");

    // Method level attributes
    public static final JverMsgDescription WRONG_VERI_LEVEL             = new JverMsgDescription("internal error: wrong verification level: {0} ({1})"  , "Driver10");
    /**
     * This template has no placeholder, so it needs no arguments.
     */
    public static final JverMsgDescription ATTRIB_NOT_STATIC            = new JverMsgDescription("Test attributes must be specified in static method!"  , "Driver11");
    public static final JverMsgDescription METHOD_NOT_PUBLIC            = new JverMsgDescription("method must be public! ({0})"                         , "Driver12");
    public static final JverMsgDescription METHOD_SIGNATURE             = new JverMsgDescription("method has wrong signature! ({0})"                   , "Driver13");
    public static final JverMsgDescription NO_SUCH_METHOD               = new JverMsgDescription("method does not exist! ({0})"                         , "Driver14");

    /**
     * {0} is the name of the reference method, which the text says the performance check needs.
     */
    public static final JverMsgDescription NO_REFERENCE_METHOD          = new JverMsgDescription("reference method [{0}] does not exist! Needed for performance check.", "Driver15");

    // Late checks of runtime environment
    public static final JverMsgDescription ILLEGAL_ACCESS            	= new JverMsgDescription("{0}: test method must be public!"            			        , "DriverM1");
    /**
     * This needs two arguments: {0} starts the text and {1} is the name of the test method.
     */
    public static final JverMsgDescription ILLEGAL_ARGUMENT            	= new JverMsgDescription("{0}: test method {1} has wrong signature!"               			, "DriverM2");

    // Unexpected exceptions (errors) in framework or user code
    public static final JverMsgDescription UNEXPECTED_ERROR             = new JverMsgDescription("Unexpected error: [{0}]"                              , "DriverE1");
    /**
     * {0} carries the exception detail from the test constructor; the next constant uses the same
     * form for fixtures.
     */
    public static final JverMsgDescription CONSTRUCTOR_EXCEPTION     	= new JverMsgDescription("exception in test constructor: {0}"                   , "DriverE2");
    public static final JverMsgDescription FIXTURE_EXCEPTION     	    = new JverMsgDescription("exception in fixture: {0}"                            , "DriverE3");
    /**
     * As in JVERTASK_FAIL_READ, {1} is the class and {0} the exception, so the exception is the
     * first argument.
     */
    public static final JverMsgDescription ATTRIBUTES_EXCEPTION         = new JverMsgDescription("exception while getting test attributes from {1}: {0}", "TestAttributes");
    public static final JverMsgDescription NO_ATTRIBUTES_ERROR          = new JverMsgDescription("could not read test attributes, skip test set ({0})"  , "TestAttributes");
    /**
     * This uses the same reversed order: {0} is the exception and {1} the class whose static
     * initializer failed.
     */
    public static final JverMsgDescription STATIC_INIT_ERROR            = new JverMsgDescription("exception has occurred in a static initializer of class {1}: {0}!", "DriverTestInit");
    
    public static final JverMsgDescription DEFAULT_SCANNER           	= new JverMsgDescription("could not be instantiated, use default scanner ({0})" , "DriverS1");
    /**
     * {0} starts the sentence; the text says the performance test is skipped because the
     * functional test failed.
     */
    public static final JverMsgDescription SKIP_PERFORMANCE_TEST     	= new JverMsgDescription("{0}: performance test skipped because functional test failed", "DriverP1");
    public static final JverMsgDescription GET_PERFORMANCE_TEST         = new JverMsgDescription("{0}: problem during peparation of performce run!"     , "DriverP2");
    
    
    /**
     * This takes no arguments; the text points users of getAttributes() to
     * adjustTestAttributes(IJverTestAttributes).
     */
    public static final JverMsgDescription DEPRECATED_GETATTRIBUTES                         = new JverMsgDescription("getAttributes() is deprecated, use adjustTestAttributes(IJverTestAttributes) instead!", "DriverD1");
    
    /**
     * {0} is the skipped method; the text says multithreading is not used when there is a fixture
     * per method.
     */
    public static final JverMsgDescription NO_MT_FIXPERMETHOD           = new JverMsgDescription("skip method {0}: no multithreading if fixture per method!" , "PerfThread0");
    
    /**
     * This takes no arguments and, like the next constant, has an id with an FW prefix rather than
     * a Driver prefix.
     */
    public static final JverMsgDescription MISSING_LISTENER             = new JverMsgDescription("internal config error: no listener for message collector" , "FW06");
    /**
     * {0} carries the exception detail for the user log file; this constant is separate from
     * LOGFILE_IO_EXCEPTION and has its own id.
     */
    public static final JverMsgDescription USER_LOGFILE_EXCEPTION       = new JverMsgDescription("user logfile exception: {0}"                              , "FW02");
}
