package com.sap.tc.jtools.jver.driver;

import com.sap.tc.jtools.jver.JverVersion;
import com.sap.tc.jtools.jver.core.DbgLog;
import com.sap.tc.jtools.jver.core.IJverException;
import com.sap.tc.jtools.jver.core.IJverTestAttributesInternal;
import com.sap.tc.jtools.jver.core.IMsgCollector;
import com.sap.tc.jtools.jver.core.JverConfig;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.core.JverLogPerf;
import com.sap.tc.jtools.jver.core.JverPrinter;
import com.sap.tc.jtools.jver.core.JverProcessException;
import com.sap.tc.jtools.jver.framework.Test;
import com.sap.tc.jtools.jver.framework.TestAttributes;
import com.sap.tc.jtools.jver.scanner.JverTargetVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs test sets, given by their class names or by a task file, and reports through the message
 * collector and its listeners.
 */
public class JverDriver implements IJverDriverState {

    /**
     * @param msgCollector the collector receiving all messages of the runs
     */
    public JverDriver(IMsgCollector msgCollector) {
        msgs_ = msgCollector;
    }

    /**
     * @return the version number of jver
     */
    public static String getVersion() {
        return JverVersion.VERSION_NUMBER;
    }

    /**
     * The class loader the test classes are loaded through.
     */
    public void setClassLoaderParent(ClassLoader parent) {
        classLoaderParent_ = parent;
    }

    public JverConfig getJverConfig() {
        return config_;
    }

    /**
     * Takes over the options: debug log, configuration, user log, performance log and parameter
     * file.
     */
    public void configure(JverOption option) throws JverProcessException {
        option_ = option;
        try {
            DbgLog.init(option.getDbgLogFile());
        } catch (IOException e) {
            IJverDriverMsg.LOGFILE_IO_EXCEPTION.add(msgs_, e);
        }
        StringWriter options = new StringWriter();
        option.log(new JverPrinter(new PrintWriter(options)));
        DbgLog.println(options.toString());

        classLoader_ = classLoaderParent_ != null ? classLoaderParent_ : JverDriver.class.getClassLoader();

        config_ = new JverConfig();
        config_.init(classLoader_, option.getJverConfigFile());

        if (option.getUserLogFile() != null) {
            msgs_.logInit(option.getUserLogFile(), false);
        }
        if (option.isPerformanceTest()) {
            try {
                JverLogPerf.init(option.getPerfLogFile());
            } catch (IOException e) {
                IJverDriverMsg.LOGFILE_IO_EXCEPTION.add(msgs_, e);
            }
        }
        if (option.isParametersFromFile()) {
            parameters_ = readParameterFile(option.getParametersFromThisFile());
        }
    }

    /**
     * Runs the test sets named in the task file: a file of that name, else a resource of that
     * name on the class path.
     */
    public void runTestTask(String taskFileName) {
        JverTargetVector targetVector = new JverTargetVector();
        InputStream in = null;
        IOException failure = null;
        try {
            File file = new File(taskFileName);
            in = file.isFile() ? new FileInputStream(file) : classLoader_.getResourceAsStream(taskFileName);
            if (in != null) {
                targetVector.readTaskFile(in);
            }
        } catch (IOException e) {
            failure = e;
        }
        String[] targets = targetVector.getTargetArray();
        msgs_.announceTestTaskStart(targets.length);
        // Warnings about the task follow its start, as the XML output needs.
        if (failure != null) {
            IJverDriverMsg.JVERTASK_FAIL_READ.add(msgs_, failure, taskFileName);
        } else if (in == null) {
            IJverDriverMsg.JVERTASK_FAIL_OPEN.add(msgs_, taskFileName);
        }
        if (targets.length == 0) {
            IJverDriverMsg.NO_TARGET.add(msgs_);
        }
        for (int ii = 0; ii < targets.length; ii++) {
            runSingleTestSet(targets[ii]);
        }
        msgs_.announceTestTaskEnd(msgs_);
        msgs_.logFinish();
        JverLogPerf.finish();
    }

    /**
     * Runs the test set of one test class. With a performance log its performance tests follow
     * the functional run, when that passed.
     */
    public void runSingleTestSet(String testClassName) {
        msgs_.announceTestsetStart(testClassName);
        try {
            Class testClass = loadTestClass(testClassName);
            IJverTestAttributesInternal attributes = testClass == null ? null : getAttributes(testClass);
            if (attributes == null) {
                return;
            }
            if (!option_.isPerformanceTest()) {
                runMethods(new JverMethodRunnerStd(msgs_, this), testClass, attributes);
                return;
            }
            JverMethodRunnerPerformance perfRunner = new JverMethodRunnerPerformance(msgs_, config_, this);
            if (!perfRunner.getSkipFunctional()
                && !runMethods(new JverMethodRunnerStd(msgs_, this), testClass, attributes)) {
                IJverDriverMsg.SKIP_PERFORMANCE_TEST.add(msgs_, testClassName);
                return;
            }
            try {
                perfRunner.init(testClass, attributes);
            } catch (RuntimeException e) {
                IJverDriverMsg.GET_PERFORMANCE_TEST.add(msgs_, testClassName);
                return;
            }
            runMethods(perfRunner, testClass, attributes);
        } finally {
            msgs_.announceTestsetEnd();
        }
    }

    /**
     * Nothing requests an abortion of a run.
     */
    public boolean isAbortionRequested() {
        return false;
    }

    /**
     * Runs the test methods, turning the exceptions into messages.
     * @return true when all test methods passed
     */
    private boolean runMethods(AJverMethodRunner runner, Class testClass, IJverTestAttributesInternal attributes) {
        try {
            if (runner.getTestClass() != testClass) {
                runner.init(testClass, attributes);
            }
            runner.runTestMethods();
            return runner.isSuccessfull();
        } catch (InvocationTargetException e) {
            // a fatal flop ends the test set; the standard runner has recorded its flops, a
            // performance step passes on its flops and the test code's exceptions unrecorded
            Throwable target = e.getTargetException();
            if (!(target instanceof IJverException)) {
                target = new JverFlopException(target, "exception in test", null);
            }
            if (!(target instanceof JverFlopException)) {
                IJverDriverMsg.NON_FATAL_AT_CLASS_LEVEL.add(msgs_, target);
            } else if (!((JverFlopException) target).isHandled()) {
                msgs_.addFlop((JverFlopException) target);
            }
        } catch (JverProcessException e) {
            msgs_.addWarning(e);
        } catch (ExceptionInInitializerError e) {
            IJverDriverMsg.STATIC_INIT_ERROR.add(msgs_, e.getCause() != null ? e.getCause() : e, testClass.getName());
        } catch (Exception | Error e) {
            IJverDriverMsg.UNEXPECTED_ERROR.add(msgs_, e);
        }
        return false;
    }

    private Class loadTestClass(String className) {
        if (className.indexOf("Test") < 0) {
            IJverDriverMsg.CLASS_NAMING_CONVENTION.add(msgs_, className);
        }
        try {
            Class testClass = Class.forName(className, true, classLoader_);
            if (Test.class.isAssignableFrom(testClass)) {
                return testClass;
            }
            IJverDriverMsg.NOT_A_JVER_TEST_CLASS.add(msgs_, className);
        } catch (ClassNotFoundException e) {
            (className.endsWith(".java") ? IJverDriverMsg.CLASS_NOT_FOUND_JAVA : IJverDriverMsg.CLASS_NOT_FOUND).add(msgs_, className);
        } catch (ExceptionInInitializerError e) {
            IJverDriverMsg.STATIC_INIT_ERROR.add(msgs_, e.getCause() != null ? e.getCause() : e, className);
        } catch (LinkageError e) {
            IJverDriverMsg.CLASS_NOT_FOUND.add(msgs_, className + ": " + e);
        }
        return null;
    }

    /**
     * Gets the attributes from the static method createTestAttributes, default attributes when
     * the class has none, and defines the parameters of the parameter file on them.
     */
    private IJverTestAttributesInternal getAttributes(Class testClass) {
        Object attributes;
        try {
            Method create = testClass.getMethod("createTestAttributes", new Class[0]);
            if (!Modifier.isStatic(create.getModifiers())) {
                IJverDriverMsg.ATTRIB_NOT_STATIC.add(msgs_);
                return null;
            }
            attributes = create.invoke(null, new Object[0]);
        } catch (NoSuchMethodException e) {
            attributes = new TestAttributes();
        } catch (InvocationTargetException e) {
            IJverDriverMsg.ATTRIBUTES_EXCEPTION.add(msgs_, e.getTargetException(), testClass.getName());
            return null;
        } catch (Exception e) {
            IJverDriverMsg.ATTRIBUTES_EXCEPTION.add(msgs_, e, testClass.getName());
            return null;
        }
        if (!(attributes instanceof IJverTestAttributesInternal)) {
            IJverDriverMsg.NO_ATTRIBUTES_ERROR.add(msgs_, testClass.getName());
            return null;
        }
        IJverTestAttributesInternal internal = (IJverTestAttributesInternal) attributes;
        if (parameters_ != null) {
            internal.getTestParameters().defineParameters(parameters_);
        }
        return internal;
    }

    /**
     * Reads the parameter file, a properties file.
     * @return the parameters as "key=value" strings, null when the file cannot be read
     */
    private String[] readParameterFile(String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            IJverDriverMsg.NO_SUCH_PARAMFILE.add(msgs_, fileName);
            return null;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            IJverDriverMsg.PARAMFILE_IO_ERROR.add(msgs_, fileName);
            return null;
        }
        Vector parameters = new Vector();
        for (Iterator it = properties.stringPropertyNames().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            parameters.add(key + "=" + properties.getProperty(key));
        }
        return (String[]) parameters.toArray(new String[parameters.size()]);
    }

    private final IMsgCollector msgs_;
    private JverOption option_ = new JverOption();
    private JverConfig config_ = null;
    private ClassLoader classLoaderParent_ = null;
    private ClassLoader classLoader_ = JverDriver.class.getClassLoader();
    private String[] parameters_ = null;
}
