/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.request;

import java.util.Map;

/** The settings the host hands to the adapter, by parameter name. */
public class ConnectionInfo {
    private final Map<String, String> values;

    public ConnectionInfo(Map<String, String> values) {
        this.values = Map.copyOf(values);
    }

    /** The setting's value, or null when it is absent. */
    public String get(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
