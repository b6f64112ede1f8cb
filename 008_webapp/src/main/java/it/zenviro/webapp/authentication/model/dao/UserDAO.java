/*
 * Declares user data access: lookup by id, name, group or query string, listing, persist, remove
 * and merge; implementations must be serializable.
 */
package it.zenviro.webapp.authentication.model.dao;

import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.io.Serializable;
import java.util.List;

public interface UserDAO extends Serializable {
	AppUser find(Integer id);
	List<AppUser> findByName(String name);
	List<AppUser> findAll();
	void persist(AppUser user);
	void remove(AppUser user);
	void merge(AppUser user);
	List<AppUser> findByGroup(String groupName);
	List<AppUser> findByQuery(String query);
}
