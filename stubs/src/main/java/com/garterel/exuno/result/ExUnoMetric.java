/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** A metric value under its metric key. */
public class ExUnoMetric implements IMetric {
    private final String type;
    private final Object value;

    public ExUnoMetric(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getStringValue() {
        return value == null ? null : value.toString();
    }
}
