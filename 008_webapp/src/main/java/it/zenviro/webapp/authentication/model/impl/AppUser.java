/*
 * Maps an application user to a JPA table with a unique name, a password, an internal id and a
 * many-to-many link to AppGroup rows. It implements the User interface and exposes its groups as a
 * Set of Group. getGroups builds that set from the mapped group list on its first call and keeps
 * it behind the groupsInitialized flag. Mappings are read from getters because property access is
 * declared.
 */
package it.zenviro.webapp.authentication.model.impl;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.sam2.servlet.telbetix.auth.Group;
import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.webapp.model.ASEIdentifiedByInteger;

import java.util.List;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "NAME" }))
@Access(AccessType.PROPERTY)
public class AppUser extends ASEIdentifiedByInteger<AppUser> implements User {

	private static final long serialVersionUID = 1L;

	@Override
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "APPUSER")
	public Integer getId() {
		return super.getId();
	}

	@Override
	public void setId(Integer id) {
		super.setId(id);
	}

	private String name;
	private String internalId;
	private String password;
	
	// Starts as FALSE so the NOT NULL column gets a value when a user is created without setting
	// it.
	private Boolean administrator = Boolean.FALSE;

	private Set<Group> groups;
	private boolean groupsInitialized;
	private List<AppGroup> appGroups;
	
	@Override
	@Column(columnDefinition = "CHAR(64) NOT NULL")
	@Size(max = 64)
	@NotNull
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Transient because the set is derived from appGroups and not stored. On the first call each
	// AppGroup passes through an identity transformer into a Set of Group, and then the flag is
	// set so later calls return the same set. After appGroups changes, setGroupsInitialized(false)
	// must be called to rebuild it.
	@Transient
	public Set<Group> getGroups() {
		if (!isGroupsInitialized()) {
			groups = CollectionUtils.collectFromCollectionToSet(appGroups,
					new Transformer<AppGroup, Group>() {
						@Override
						public Group transform(AppGroup toBeTransfomed) {
							return toBeTransfomed;
						}
					});
			setGroupsInitialized(true);
		}

		return groups;
	}

	@Column(name = "INTERNAL_ID", columnDefinition = "CHAR(22) NOT NULL")
	@Size(max = 22)
	@NotNull
	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	@Column(columnDefinition = "CHAR(16) NOT NULL")
	@NotNull
	@Size(max = 16)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(columnDefinition="tinyint(1) DEFAULT '0' NOT NULL")
	@NotNull
	@Deprecated
	public Boolean getAdministrator() {
		return administrator;
	}

	@Deprecated
	public void setAdministrator(Boolean administrator) {
		this.administrator = administrator;
	}

	// Owns the join between users and groups; the AppGroup named query walks it from the user
	// side.
	@ManyToMany
	public List<AppGroup> getAppGroups() {
		return appGroups;
	}

	public void setAppGroups(List<AppGroup> appGroups) {
		this.appGroups=appGroups;
	}

	// Transient so the cache flag is kept only in memory and never written to the table.
	@Transient
	public boolean isGroupsInitialized() {
		return groupsInitialized;
	}

	public void setGroupsInitialized(boolean groupsInitialized) {
		this.groupsInitialized = groupsInitialized;
	}
}
