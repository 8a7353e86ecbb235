/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.result.IMetric;

/** One metric a resource kind carries. */
public interface IMetricDefinition {
    String getKey();

    ExUnoDataType getDataType();

    /** The metadata value under [key], or null. */
    String getMetadata(String key);

    IMetric toMetric(boolean value);

    IMetric toMetric(long value);

    IMetric toMetric(double value);

    IMetric toMetric(String value);
}
