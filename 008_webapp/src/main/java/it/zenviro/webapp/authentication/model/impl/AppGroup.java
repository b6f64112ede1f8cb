/*
 * Maps a user group to a JPA table with a unique name and also serves as a nested-set tree node,
 * storing the left, right, level and root values that the nested-set library uses to place it in
 * the hierarchy. Property access is declared, so column mappings sit on the getters. It implements
 * Group so that AppUser can expose its groups as that type, and its named query lists the groups
 * joined to one user.
 */
package it.zenviro.webapp.authentication.model.impl;

import it.zenviro.sam2.servlet.telbetix.auth.Group;
import it.zenviro.webapp.model.ASEIdentifiedByInteger;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.code_factory.jpa.nestedset.NodeInfo;
import org.code_factory.jpa.nestedset.annotations.LeftColumn;
import org.code_factory.jpa.nestedset.annotations.LevelColumn;
import org.code_factory.jpa.nestedset.annotations.RightColumn;
import org.code_factory.jpa.nestedset.annotations.RootColumn;

@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "NAME" }))
@Access(AccessType.PROPERTY)
@NamedQuery(name = AppGroup.FIND_BY_USER_ID, query = "SELECT g FROM AppUser u JOIN u.appGroups g WHERE u.id=:userId")
public class AppGroup extends ASEIdentifiedByInteger<AppGroup> implements Group, NodeInfo {

	private static final long serialVersionUID = 1L;
	
	// Name of the named query; it binds the userId parameter to an AppUser id and returns the
	// groups linked to that user.
	public static final String FIND_BY_USER_ID="AppGroup.findByUserId";

	@Override
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "APPGROUP")
	public Integer getId() {
		return super.getId();
	}

	@Override
	public void setId(Integer id) {
		super.setId(id);
	}

	private String name;
	private String internalId;
	
	@Column(columnDefinition="CHAR(64) NOT NULL")
	@Size(max=64)
	@NotNull
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	// Excluded from inserts and updates, so changes made to this field are not written; the
	// database supplies the value and fills in a default for new rows.
	@Column(name = "INTERNAL_ID",columnDefinition="CHAR(15) NOT NULL DEFAULT 'NOT DEFINED'",updatable=false,insertable=false)
	@Size(max=15)
	public String getInternalId() {
		return internalId;
	}
	
	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	// Nested-set bounds: a node's left and right values enclose those of all its descendants, and
	// level holds its depth in the tree.
	@LeftColumn
	private int leftValue;
	@RightColumn
	private int rightValue;
	@LevelColumn
	private int level;
	@RootColumn
	private Integer rootValue = 0;

	// Implementazione nodeInfo

	@Override
	@Column(name = "LFT",updatable=false)
	public int getLeftValue() {
		return leftValue;
	}

	@Override
	@Column(name = "RGT",updatable=false)
	public int getRightValue() {
		return rightValue;
	}

	@Override
	@Column(name = "LEVEL",updatable=false)
	public int getLevel() {
		return level;
	}
	
	@Override
	public void setLeftValue(int value) {
		leftValue = value;
	}

	@Override
	public void setRightValue(int value) {
		rightValue = value;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	@Column(name = "ROOTID",updatable=false)
	public Integer getRootValue() {
		return rootValue;
	}

	@Override
	public void setRootValue(Integer value) {
		rootValue = value;
	}

	// Fine implementazione nodeInfo

	@Override
	public String toString() {
		return "[" + AppGroup.class.getSimpleName() + ": id=" + getId() + ", name="+getName()+"-"+super.toString() + "]";
	}

}
