package it.zenviro.sam2.servlet.telbetix.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A user known by name only; its groups are a live, mutable set.
 */
public class UserImpl implements User, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Set<Group> groups = new HashSet<Group>();

	public UserImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Set<Group> getGroups() {
		return groups;
	}
}
