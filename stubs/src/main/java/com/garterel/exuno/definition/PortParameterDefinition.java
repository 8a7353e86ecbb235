/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A setting that the host shows as a port field. */
public class PortParameterDefinition extends ParameterDefinition {
    public PortParameterDefinition(String name, String label) {
        super(name, label);
    }
}
