/*
 * JPA entity for a menu entry kept in a nested-set tree, where left, right, level and root values
 * place each item. Access is PROPERTY, so JPA reads the column mappings on the getters, while the
 * nestedset annotations mark the matching fields. The tree columns are mapped with
 * updatable=false, so changing them through the setters is not written by an ordinary entity
 * update.
 */
package it.zenviro.webapp.menu.model;

import it.zenviro.webapp.model.ASEIdentifiedByLong;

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

@Entity
@Access(AccessType.PROPERTY)
public class MenuItem extends ASEIdentifiedByLong<MenuItem> implements NodeInfo {
	private static final long serialVersionUID = 1L;
	private String name;
	@LeftColumn
	private int leftValue;
	@RightColumn
	private int rightValue;
	@LevelColumn
	private int level;
	@RootColumn
	private Long rootValue = 0L;

	/**
	 * Overridden only to attach the id mapping and the "MENUITEM" table generator to the inherited
	 * id.
	 */
	@Override
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "MENUITEM")
	public Long getId() {
		return super.getId();
	}

	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	@Column(name = "LFT", updatable = false)
	public int getLeftValue() {
		return leftValue;
	}

	@Override
	@Column(name = "RGT", updatable = false)
	public int getRightValue() {
		return rightValue;
	}

	@Override
	@Column(name = "LEVEL", updatable = false)
	public int getLevel() {
		return level;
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

	@Override
	@Column(name = "ROOTID", updatable = false)
	public Long getRootValue() {
		return this.rootValue;
	}

	@Override
	public void setRootValue(Long value) {
		this.rootValue = value;
	}

	@Override
	public String toString() {
		// Id 5 and name "Home" give "[MenuItem: id=5, name=Home-" followed by the superclass's
		// toString and "]".
		return new StringBuilder("[").append(MenuItem.class.getSimpleName()).append(": id=").append(getId()).append(", name=").append(getName()).append("-").append(super.toString()).append("]").toString();
	}
}
