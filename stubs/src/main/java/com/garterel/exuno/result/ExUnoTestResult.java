/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** A connection test outcome with its message and, for a failure, its cause. */
public class ExUnoTestResult implements ITestResult {
    private final String type;
    private final String label;
    private final boolean passed;
    private final String message;
    private final Throwable cause;
    private String group;

    public ExUnoTestResult(String type, String label, boolean passed, String message, Throwable cause) {
        this.type = type;
        this.label = label;
        this.passed = passed;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isPassed() {
        return passed;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public ITestResult withReferenceToGroup(String group) {
        this.group = group;
        return this;
    }
}
