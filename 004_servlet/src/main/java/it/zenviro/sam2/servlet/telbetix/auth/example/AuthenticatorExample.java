/*
 * Sample authenticator: requests carrying both user and password parameters count as login
 * attempts, and the users it builds join an admin group.
 */
package it.zenviro.sam2.servlet.telbetix.auth.example;

import it.zenviro.sam2.servlet.telbetix.auth.Authenticator;
import it.zenviro.sam2.servlet.telbetix.auth.GroupImpl;
import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.sam2.servlet.telbetix.auth.UserImpl;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AuthenticatorExample implements Authenticator {
	/**
	 * Adds the group through the set returned by getGroups.
	 */
	private User createUser(String userName) {
		User user = new UserImpl(userName);
		user.getGroups().add(new GroupImpl("admin"));
		return user;
	}

	@Override
	public User authenticate(Map<?, ?> options, HttpServletRequest request) {
		boolean authenticated = false;
		// TODO controllare la legittimità della richiesta
		return authenticated ? createUser(request.getParameter("user")) : null;
	}

	@Override
	public boolean isRequestingAuthentication(Map<?, ?> options, HttpServletRequest request) {
		// Only presence counts here, so an empty value still passes, while a missing parameter
		// gives null.
		return null != request.getParameter("user") && null != request.getParameter("password");
	}
}
