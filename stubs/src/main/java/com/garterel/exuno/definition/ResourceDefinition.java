/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A resource kind; the builder calls keep what they set. */
public class ResourceDefinition implements IResourceDefinition {
    private final String type;
    private final String typeLabel;
    private final Map<String, String> metadata = new HashMap<>();
    private final List<IMetricDefinition> metricDefinitions = new ArrayList<>();
    private final List<EventDefinition> eventDefinitions = new ArrayList<>();

    public ResourceDefinition(String type, String typeLabel) {
        this.type = type;
        this.typeLabel = typeLabel;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public List<IMetricDefinition> getMetricDefinitions() {
        return metricDefinitions;
    }

    @Override
    public List<EventDefinition> getEventDefinitions() {
        return eventDefinitions;
    }

    @Override
    public String getMetadata(String key) {
        return metadata.get(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public ResourceDefinition withMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public ResourceDefinition withMetricDefinitions(IMetricDefinition... definitions) {
        metricDefinitions.addAll(Arrays.asList(definitions));
        return this;
    }

    @Override
    public ResourceDefinition withEventDefinitions(List<EventDefinition> definitions) {
        eventDefinitions.addAll(definitions);
        return this;
    }

    @Override
    public ExUnoResource toResource(String name, List<IMetric> metrics) {
        return new ExUnoResource(type, name, metrics);
    }
}
