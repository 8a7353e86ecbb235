/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** A parent-child link between two resources. */
public interface IRelationship {
    IResource getParent();

    IResource getChild();
}
