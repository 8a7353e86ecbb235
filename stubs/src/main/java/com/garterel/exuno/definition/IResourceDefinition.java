/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;
import java.util.List;

/** A resource kind: its type, metrics, metadata and events. */
public interface IResourceDefinition {
    String getType();

    String getTypeLabel();

    List<IMetricDefinition> getMetricDefinitions();

    List<EventDefinition> getEventDefinitions();

    /** The metadata value under [key], or null. */
    String getMetadata(String key);

    boolean hasMetadata(String key);

    ExUnoResource toResource(String name, List<IMetric> metrics);

    IResourceDefinition withEventDefinitions(List<EventDefinition> eventDefinitions);
}
