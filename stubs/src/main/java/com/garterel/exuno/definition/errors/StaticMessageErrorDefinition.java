/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;
import com.garterel.exuno.definition.IErrorDefinition;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/** A check that reports one fixed message when it fails. */
public class StaticMessageErrorDefinition implements IErrorDefinition {
    private final String type;
    private final String label;
    private final String message;
    private boolean critical;
    private ExUnoErrorCategory category;
    private String description;
    private String recommendation;

    public StaticMessageErrorDefinition(String type, String label, String message) {
        this.type = type;
        this.label = label;
        this.message = message;
    }

    public StaticMessageErrorDefinition asCritical() {
        critical = true;
        return this;
    }

    public StaticMessageErrorDefinition withCategory(ExUnoErrorCategory category) {
        this.category = category;
        return this;
    }

    public StaticMessageErrorDefinition withDescription(String description) {
        this.description = description;
        return this;
    }

    public StaticMessageErrorDefinition withRecommendation(String recommendation) {
        this.recommendation = recommendation;
        return this;
    }

    /** A passed check carries no message; a failed one carries the static message. */
    @Override
    public ITestResult toTestResult(boolean passed) {
        return new ExUnoTestResult(type, label, passed, passed ? null : message, null);
    }
}
