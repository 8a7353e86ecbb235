/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A connection test result kind with its type and label. */
public class TestResultDefinition implements ITestResultDefinition {
    private final String type;
    private final String label;

    public TestResultDefinition(String type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
