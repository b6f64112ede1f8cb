package it.zenviro.webapp.authentication.model;

import it.zenviro.sam2.servlet.form.FormAuth;
import it.zenviro.sam2.servlet.telbetix.auth.User;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.servlet.http.HttpSession;

/**
 * The user the login module authenticated, as it keeps it in the session: an AppUser when the
 * AppAuthenticator signed the user in.
 */
public class LoggedUserProducer {

	@Inject
	private HttpSession session;

	@Produces
	@LoggedUser
	public User getLoggedUser() {
		return (User) session.getAttribute(FormAuth.AUTHENTICATED_USER_KEY);
	}
}
