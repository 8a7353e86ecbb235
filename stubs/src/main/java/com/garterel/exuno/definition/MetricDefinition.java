/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.IMetric;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A metric kind; the builder calls keep what they set. */
public class MetricDefinition implements IMetricDefinition {
    private final String key;
    private final String label;
    private final Map<String, String> metadata = new HashMap<>();
    private final Set<String> tags = new LinkedHashSet<>();
    private ExUnoDataType dataType = ExUnoDataType.STRING;
    private boolean isKey;
    private boolean property;
    private boolean externalIdentifier;
    private boolean externalReferenceToParent;
    private ExUnoUnit units;
    private String description;
    private ExUnoCategory category;

    public MetricDefinition(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ExUnoDataType getDataType() {
        return dataType;
    }

    @Override
    public String getMetadata(String key) {
        return metadata.get(key);
    }

    public MetricDefinition asKey() {
        isKey = true;
        return this;
    }

    public MetricDefinition asString() {
        dataType = ExUnoDataType.STRING;
        return this;
    }

    public MetricDefinition asInteger() {
        dataType = ExUnoDataType.INTEGER;
        return this;
    }

    public MetricDefinition asFloat() {
        dataType = ExUnoDataType.FLOAT;
        return this;
    }

    public MetricDefinition asProperty() {
        property = true;
        return this;
    }

    public MetricDefinition asExternalIdentifier() {
        externalIdentifier = true;
        return this;
    }

    public MetricDefinition asExternalReferenceToParent() {
        externalReferenceToParent = true;
        return this;
    }

    public MetricDefinition withUnits(ExUnoUnit units) {
        this.units = units;
        return this;
    }

    public MetricDefinition withMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public MetricDefinition withMetadata(Map<String, String> values) {
        metadata.putAll(values);
        return this;
    }

    public MetricDefinition withDescription(String description) {
        this.description = description;
        return this;
    }

    public MetricDefinition withCategory(ExUnoCategory category) {
        this.category = category;
        return this;
    }

    public MetricDefinition withTag(String tag) {
        tags.add(tag);
        return this;
    }

    @Override
    public IMetric toMetric(boolean value) {
        return new ExUnoMetric(key, value);
    }

    @Override
    public IMetric toMetric(long value) {
        return new ExUnoMetric(key, value);
    }

    @Override
    public IMetric toMetric(double value) {
        return new ExUnoMetric(key, value);
    }

    @Override
    public IMetric toMetric(String value) {
        return new ExUnoMetric(key, value);
    }
}
