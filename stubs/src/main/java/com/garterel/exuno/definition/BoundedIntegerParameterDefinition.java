/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** An integer setting with a lower bound. */
public class BoundedIntegerParameterDefinition extends ParameterDefinition {
    private long min = Long.MIN_VALUE;

    public BoundedIntegerParameterDefinition(String name, String label) {
        super(name, label);
    }

    public BoundedIntegerParameterDefinition withMin(long min) {
        this.min = min;
        return this;
    }
}
