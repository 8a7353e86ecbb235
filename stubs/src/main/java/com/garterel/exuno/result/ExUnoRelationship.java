/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** A parent-child link between two collected resources. */
public class ExUnoRelationship implements IRelationship {
    private final IResource parent;
    private final IResource child;

    public ExUnoRelationship(IResource parent, IResource child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public IResource getParent() {
        return parent;
    }

    @Override
    public IResource getChild() {
        return child;
    }
}
