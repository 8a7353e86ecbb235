/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** A metric value of a resource. */
public interface IMetric {
    String getType();

    Object getValue();

    String getStringValue();
}
