package it.zenviro.sam2.servlet.telbetix.auth;

import java.io.Serializable;

/**
 * A group known by name; two groups with the same name are equal.
 */
public class GroupImpl implements Group, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public GroupImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GroupImpl && name.equals(((GroupImpl) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
