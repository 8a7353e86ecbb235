/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A setting that the host shows as a ssl field. */
public class SslParameterDefinition extends ParameterDefinition {
    public SslParameterDefinition(String name, String label) {
        super(name, label);
    }
}
