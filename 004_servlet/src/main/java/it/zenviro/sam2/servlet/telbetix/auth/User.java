/*
 * An authenticated identity: a name plus the set of groups it belongs to.
 */
package it.zenviro.sam2.servlet.telbetix.auth;

import java.util.Set;

public interface User {
	String getName();

	Set<Group> getGroups();
}
