// Stands in for the nested-set library's Node (outside code that can't be had).
package org.code_factory.jpa.nestedset;

import java.util.List;

/**
 * A node of a nested-set tree, wrapping its entity.
 */
public interface Node<T extends NodeInfo> {

    /** The direct children, in tree order; never null. */
    List<Node<T>> getChildren();

    /** All the ancestors, the root first; the node itself is not one. */
    List<Node<T>> getAncestors();

    T unwrap();

    /** Inserts the entity as the last child of this node and persists it. */
    Node<T> addChild(T child);

    /** Deletes this node with all its descendants. */
    void delete();
}
