/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A setting that the host shows as a boolean field. */
public class BooleanParameterDefinition extends ParameterDefinition {
    public BooleanParameterDefinition(String name, String label) {
        super(name, label);
    }
}
