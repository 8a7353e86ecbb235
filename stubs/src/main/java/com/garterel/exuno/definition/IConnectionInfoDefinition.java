/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import java.util.List;

/** The settings an adapter asks for: single parameters and groups. */
public interface IConnectionInfoDefinition {
    List<IParameterDefinition> getParameters();

    List<GroupDefinition> getGroups();
}
