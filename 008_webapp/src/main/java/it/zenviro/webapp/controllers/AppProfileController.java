/*
 * Lets the logged-in user view and save their own profile. The injected current User is cast to
 * AppUser for the page and merged back through the user facade on save, so the logged-in user must
 * be an AppUser.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class AppProfileController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	@LoggedUser
	private User user;

	@Inject
	private UserFacade userFacade;

	public UserFacade getUserFacade() {
		return userFacade;
	}

	public void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}

	public AppUser getUser() {
		return (AppUser) user;
	}

	public void save() {
		userFacade.merge((AppUser) user);
	}
}
