/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A connection setting the host asks the user for. */
public interface IParameterDefinition {
    String getName();

    String getLabel();

    /** The default value, or null when the setting is required. */
    Object getDefaultValue();
}
