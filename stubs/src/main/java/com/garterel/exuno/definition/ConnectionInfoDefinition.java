/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.List;

/** Collects the adapter's settings in the order they are added. */
public class ConnectionInfoDefinition implements IConnectionInfoDefinition {
    private final List<IParameterDefinition> parameters = new ArrayList<>();
    private final List<GroupDefinition> groups = new ArrayList<>();

    public ConnectionInfoDefinition with(IParameterDefinition parameter) {
        parameters.add(parameter);
        return this;
    }

    public ConnectionInfoDefinition with(GroupDefinition group) {
        groups.add(group);
        return this;
    }

    @Override
    public List<IParameterDefinition> getParameters() {
        return parameters;
    }

    @Override
    public List<GroupDefinition> getGroups() {
        return groups;
    }
}
