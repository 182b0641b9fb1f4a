package com.sap.tc.jtools.jver.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test parameters, defined as "key=value" strings. A later definition of a key replaces the
 * earlier one.
 */
public class JverTestParameters {

    /**
     * Defines parameters. Each string is split at its first '='.
     * @param keyValue strings of the form "key=value"
     */
    public void defineParameters (String[] keyValue) {
        for (int ii = 0; ii < keyValue.length; ii++) {
            int pos = keyValue[ii].indexOf('=');
            if (pos < 0) {
                parameters_.put(keyValue[ii].trim(), "");
            } else {
                parameters_.put(keyValue[ii].substring(0, pos).trim(), keyValue[ii].substring(pos + 1));
            }
        }
    }

    /**
     * @return the value of the parameter, null if it is not defined
     */
    public String getParameter (String key) {
        return (String) parameters_.get(key);
    }

    /**
     * @return the parameters as "key=value" strings, in the order of their first definition
     */
    public String[] getParameters () {
        String[] result = new String[parameters_.size()];
        int ii = 0;
        for (Iterator it = parameters_.entrySet().iterator(); it.hasNext(); ii++) {
            Map.Entry entry = (Map.Entry) it.next();
            result[ii] = entry.getKey() + "=" + entry.getValue();
        }
        return result;
    }

    private final Map parameters_ = new LinkedHashMap();
}
