/*
 * Declares user lookups and write operations on top of the generic Facade, keyed by Integer ids,
 * including searches by group and by query.
 */
package it.zenviro.webapp.authentication.model.facade;

import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.facade.Facade;

import java.util.List;

public interface UserFacade extends Facade<AppUser, Integer> {
	void persist(AppUser user);
	
	void merge(AppUser user);
	
	void remove(AppUser user);
	
	List<AppUser> findByGroup(String group);

	List<AppUser> findByQuery(String query);
}
