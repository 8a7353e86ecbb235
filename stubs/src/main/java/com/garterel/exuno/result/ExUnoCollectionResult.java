/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.List;

/** What one collection found: resources and their relationships. */
public class ExUnoCollectionResult {
    private final List<IResource> resources = new ArrayList<>();
    private final List<IRelationship> relationships = new ArrayList<>();

    public ExUnoCollectionResult withResources(List<? extends IResource> resources) {
        this.resources.addAll(resources);
        return this;
    }

    public ExUnoCollectionResult withRelationships(List<? extends IRelationship> relationships) {
        this.relationships.addAll(relationships);
        return this;
    }

    public List<IResource> getResources() {
        return resources;
    }

    public List<IRelationship> getRelationships() {
        return relationships;
    }
}
