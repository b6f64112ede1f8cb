/*
 * Persists a named menu entry as one node of a nested-set tree. The nested-set library finds the
 * left, right, level and root values through the annotated fields and the NodeInfo accessors. JPA
 * uses property access, so it maps the same values to the LFT, RGT, LEVEL and ROOTID columns
 * through the annotated getters. The id is inherited from the Integer-keyed base class.
 */
package it.zenviro.webapp.menu.model;

import it.zenviro.webapp.model.ASEIdentifiedByInteger;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.code_factory.jpa.nestedset.NodeInfo;
import org.code_factory.jpa.nestedset.annotations.LeftColumn;
import org.code_factory.jpa.nestedset.annotations.LevelColumn;
import org.code_factory.jpa.nestedset.annotations.RightColumn;
import org.code_factory.jpa.nestedset.annotations.RootColumn;

/**
 * Menu item model.
 * 
 */
@Entity
@Access(AccessType.PROPERTY)
public class MenuItem extends ASEIdentifiedByInteger<MenuItem> implements NodeInfo {

    /**
     * Defined serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /** Name field. */
    private String name;

    /** Left value field. */
    @LeftColumn
    private int leftValue;

    /** Right value field. */
    @RightColumn
    private int rightValue;

    /** Level field. */
    @LevelColumn
    private int level;

    /** Root value field. */
    @RootColumn
    private Integer rootValue = 0;

    /**
     * The override exists to carry the id mapping on the getter, as property access requires; the
     * value comes from a table-based generator named MENUITEM.
     */
    @Override
    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "MENUITEM")
    public Integer getId() {
        return super.getId();
    }

    @Override
    public void setId(Integer id) {
        super.setId(id);
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * With updatable set to false, JPA writes this column when the row is inserted and leaves it
     * out of later UPDATE statements, so a value changed through the setter on a stored entity is
     * not written by a merge.
     */
    @Override
    @Column(name = "LFT", updatable = false)
    public int getLeftValue() {
        return this.leftValue;
    }

    @Override
    @Column(name = "RGT", updatable = false)
    public int getRightValue() {
        return this.rightValue;
    }

    @Override
    @Column(name = "LEVEL", updatable = false)
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLeftValue(int value) {
        this.leftValue = value;
    }

    @Override
    public void setRightValue(int value) {
        this.rightValue = value;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The root starts at 0 on a new instance and, like the other tree columns, is only written on
     * insert.
     */
    @Override
    @Column(name = "ROOTID", updatable = false)
    public Integer getRootValue() {
        return this.rootValue;
    }

    @Override
    public void setRootValue(Integer value) {
        this.rootValue = value;
    }

    @Override
    public String toString() {
        // Appends the base class's own string form after the id and name.
        return "[" + MenuItem.class.getSimpleName() + ": id=" + getId() + ", name=" + getName() + "-" + super.toString() + "]";
    }

}
