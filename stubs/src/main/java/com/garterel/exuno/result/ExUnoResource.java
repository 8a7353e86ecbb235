/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.List;

/** A resource of one kind under its name. */
public class ExUnoResource implements IResource {
    private final String type;
    private final String name;
    private final List<IMetric> metrics;
    private final List<IResourceEvent> events = new ArrayList<>();

    public ExUnoResource(String type, String name, List<IMetric> metrics) {
        this.type = type;
        this.name = name;
        this.metrics = List.copyOf(metrics);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IMetric> getMetrics() {
        return metrics;
    }

    @Override
    public IMetric getMetric(String type) {
        return metrics.stream().filter(metric -> metric.getType().equals(type)).findFirst().orElse(null);
    }

    @Override
    public boolean hasMetric(String type) {
        return getMetric(type) != null;
    }

    @Override
    public String getMetricStringValue(String type) {
        IMetric metric = getMetric(type);
        return metric == null ? null : metric.getStringValue();
    }

    @Override
    public List<IResourceEvent> getEvents() {
        return events;
    }

    @Override
    public void addEvent(IResourceEvent event) {
        events.add(event);
    }
}
