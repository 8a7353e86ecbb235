/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.List;

/** A named group of settings, such as a credential set or advanced options. */
public class GroupDefinition {
    private final String name;
    private final String label;
    private final List<IParameterDefinition> parameters = new ArrayList<>();
    private String description;
    private boolean advanced;
    private boolean credentialSet;

    public GroupDefinition(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<IParameterDefinition> getParameters() {
        return parameters;
    }

    public GroupDefinition asAdvanced() {
        advanced = true;
        return this;
    }

    public GroupDefinition asCredentialSet() {
        credentialSet = true;
        return this;
    }

    public GroupDefinition withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupDefinition with(IParameterDefinition parameter) {
        parameters.add(parameter);
        return this;
    }
}
