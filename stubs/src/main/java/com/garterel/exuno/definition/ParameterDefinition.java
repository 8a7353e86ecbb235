/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A text setting; the builder calls keep what they set. */
public class ParameterDefinition implements IParameterDefinition {
    private final String name;
    private final String label;
    private String description;
    private boolean sensitive;
    private Object defaultValue;
    private String relevantIfName;
    private String relevantIfValue;

    public ParameterDefinition(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    public ParameterDefinition withDescription(String description) {
        this.description = description;
        return this;
    }

    public ParameterDefinition asSensitive() {
        sensitive = true;
        return this;
    }

    /** The setting applies only when the setting named [name] holds [value]. */
    public ParameterDefinition relevantIf(String name, String value) {
        relevantIfName = name;
        relevantIfValue = value;
        return this;
    }

    public ParameterDefinition asOptionalWithDefault(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
