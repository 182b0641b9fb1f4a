package com.sap.tc.jtools.jver.scanner;

import java.io.Serializable;

/**
 * The kind of class loader the test classes are loaded with.
 */
public final class JverClassLoaderType implements Serializable {

    /** the parent class loader given to the driver */
    public static final JverClassLoaderType SYSTEM_CLASS_LOADER = new JverClassLoaderType("system");

    /** a URL class loader on the additional path, below the parent class loader */
    public static final JverClassLoaderType URL_CLASS_LOADER = new JverClassLoaderType("url");

    private JverClassLoaderType(String name) {
        name_ = name;
    }

    public String toString() {
        return name_;
    }

    private final String name_;
}
