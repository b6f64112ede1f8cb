/*
 * Implements UserFacade by passing each call on to the injected UserDAO. The one rule it adds is
 * in persist, which refuses a user whose name already exists before storing it.
 */
package it.zenviro.webapp.authentication.model.facade.impl;

import it.zenviro.webapp.authentication.model.dao.UserDAO;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

public class UserFacadeImpl implements UserFacade, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public AppUser find(Integer id) {	
		return getUserDAO().find(id);
	}

	@Override
	public AppUser findByIdAsString(String id) {
		// Parses the text id into an Integer first, so a non-numeric string throws
		// NumberFormatException before the DAO is reached.
		return getUserDAO().find(Integer.valueOf(id));
	}

	@Override
	public List<AppUser> findByGroup(String group) {
		return getUserDAO().findByGroup(group);
	}

	@Override
	public List<AppUser> findAll() {
		return getUserDAO().findAll();
	}

	@Inject
	private UserDAO userDAO;

	public UserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	@Override
	public void persist(AppUser user) {
		// Even one existing match by name stops the insert with an ApplicationException that
		// carries the name, and callers such as the users controller turn that into a message.
		if (getUserDAO().findByName(user.getName()).size()>0)
			throw new ApplicationException("User \""+user.getName()+"\" already in use");
		getUserDAO().persist(user);
	}

	@Override
	public void merge(AppUser user) {
		getUserDAO().merge(user);
	}

	@Override
	public void remove(AppUser user) {
		getUserDAO().remove(user);		
	}

	@Override
	public List<AppUser> findByQuery(String query) {
		return getUserDAO().findByQuery(query);
	}
}
