/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** A parent-child relationship allowed between two resource kinds. */
public class RelationshipDefinition {
    private final String parentType;
    private final String childType;

    public RelationshipDefinition(String parentType, String childType) {
        this.parentType = parentType;
        this.childType = childType;
    }

    public String getParentType() {
        return parentType;
    }

    public String getChildType() {
        return childType;
    }
}
