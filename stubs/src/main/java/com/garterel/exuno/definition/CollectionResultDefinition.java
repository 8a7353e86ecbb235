/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import java.util.ArrayList;
import java.util.List;

/** Registers resource kinds and relationships; a relationship can only be made between registered kinds. */
public class CollectionResultDefinition implements ICollectionResultDefinition {
    private final List<IResourceDefinition> resourceDefinitions = new ArrayList<>();
    private final List<RelationshipDefinition> relationshipDefinitions = new ArrayList<>();

    public CollectionResultDefinition withResourceDefinitions(List<? extends IResourceDefinition> definitions) {
        resourceDefinitions.addAll(definitions);
        return this;
    }

    public CollectionResultDefinition withRelationshipDefinitions(List<RelationshipDefinition> definitions) {
        relationshipDefinitions.addAll(definitions);
        return this;
    }

    @Override
    public List<IResourceDefinition> getResourceDefinitions() {
        return resourceDefinitions;
    }

    @Override
    public List<RelationshipDefinition> getRelationshipDefinitions() {
        return relationshipDefinitions;
    }

    @Override
    public IRelationship toRelationship(IResource parent, IResource child) {
        boolean defined = relationshipDefinitions.stream().anyMatch(definition ->
                definition.getParentType().equals(parent.getType()) && definition.getChildType().equals(child.getType()));
        if (!defined) {
            throw new IllegalArgumentException("No relationship defined from " + parent.getType() + " to " + child.getType());
        }
        return new ExUnoRelationship(parent, child);
    }
}
