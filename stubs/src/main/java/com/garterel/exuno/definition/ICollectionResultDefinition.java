/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import java.util.List;

/** What a collection may return: resource kinds and the relationships between them. */
public interface ICollectionResultDefinition {
    List<IResourceDefinition> getResourceDefinitions();

    List<RelationshipDefinition> getRelationshipDefinitions();

    IRelationship toRelationship(IResource parent, IResource child);
}
