/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

import java.util.List;

/** A collected resource with its metrics and events. */
public interface IResource {
    String getType();

    String getName();

    List<IMetric> getMetrics();

    /** The metric of type [type], or null. */
    IMetric getMetric(String type);

    boolean hasMetric(String type);

    /** The string value of the metric of type [type], or null. */
    String getMetricStringValue(String type);

    List<IResourceEvent> getEvents();

    void addEvent(IResourceEvent event);
}
