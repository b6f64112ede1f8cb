// Stands in for the nested-set library's NodeInfo (outside code that can't be had).
package org.code_factory.jpa.nestedset;

/**
 * An entity that is a node of a nested-set tree.
 */
public interface NodeInfo {

    int getLeftValue();

    void setLeftValue(int value);

    int getRightValue();

    void setRightValue(int value);

    int getLevel();

    void setLevel(int level);

    Integer getRootValue();

    void setRootValue(Integer value);
}
