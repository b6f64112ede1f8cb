/*
 * Defines how a request is recognised as a login attempt and turned into a user, both steps
 * reading the same options map.
 */
package it.zenviro.sam2.servlet.telbetix.auth;

import java.util.Map;

import javax.security.auth.message.AuthException;
import javax.servlet.http.HttpServletRequest;

public interface Authenticator {
	User authenticate(Map<?, ?> options, HttpServletRequest request) throws AuthException;

	boolean isRequestingAuthentication(Map<?, ?> options, HttpServletRequest request);
}
