/*
 * Checks a user's credentials against one or more AS400 hosts listed in the configuration options
 * and, on success, builds the User that FormAuth stores in the session. The request parameter
 * names are the credentialsContext option value followed by "user", "password" and "server". With
 * a server parameter, only that host is tried, and only if it is in the configured list; without
 * one, each configured host is tried in order until one accepts. A request counts as a login
 * attempt as soon as its user parameter is present.
 */
package it.zenviro.sam2.servlet.form;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import it.zenviro.sam2.servlet.telbetix.auth.Authenticator;
import it.zenviro.sam2.servlet.telbetix.auth.GroupImpl;
import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.sam2.servlet.telbetix.auth.UserImpl;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.message.AuthException;
import javax.servlet.http.HttpServletRequest;

/**
 * Un autenticatore per verificare le credenziali di un utente su un sistema telbetix.
 *
 */
public class TelbetixAuthenticator implements Authenticator {

	private static final Logger LOGGER = Logger.getLogger(TelbetixAuthenticator.class.getName());

	/*
	 * Opzione di configurazione relativa all'elenco separato da virgole
	 * dei server
	 */
	private static final String AUTHENTICATOR_SERVERS_OPTION_NAME =
		"authenticator.servers";

	/*
	 * Opzione di configurazione relativa al contesto delle credenziali
	 */
	private static final String CREDENTIAL_CONTEXT = "credentialsContext";

	@Override
	public User authenticate(Map<?, ?> options, HttpServletRequest request)
		throws AuthException {

		// Example: with credentialsContext "login." the fields read are "login.user",
		// "login.password" and "login.server".
		String credentialsContextName = (String)options.get(CREDENTIAL_CONTEXT);
		String user = request.getParameter(credentialsContextName + "user");
		String password = request.getParameter(credentialsContextName + "password");
		boolean authenticated = false;
		// With no server parameter, the first host that accepts stops the loop, so later hosts are
		// not contacted.
		if (null == request.getParameter(credentialsContextName + "server")) {
			for (String server: configuredServers(options)) {
				authenticated = tryAuthentication(server, user, password);
				if (authenticated) {
					break;
				}
			}
		} else {
			// The requested name is trimmed and then matched case-insensitively, so " Host1 "
			// matches a configured "host1".
			String requestedServer = request.getParameter(credentialsContextName + "server").trim();
			if (isConfiguredServer(options, requestedServer)) {
				authenticated = tryAuthentication(requestedServer, user, password);
			} else {
				// An unlisted server gets no attempt at all, so authenticated stays false and null
				// is returned.
				LOGGER.warning("Server not configured for authentication: " + requestedServer);
			}
		}
		// A null result lets FormAuth move on to its next authenticator that claims the request.
		return authenticated ? createUser(user) : null;
	}

	private static boolean isConfiguredServer(Map<?, ?> options, String server) {
		for (String configured: configuredServers(options)) {
			if (configured.equalsIgnoreCase(server)) {
				return true;
			}
		}
		return false;
	}

	/** The servers option as a list; an absent option configures no server. */
	private static String[] configuredServers(Map<?, ?> options) {
		String servers = (String)options.get(AUTHENTICATOR_SERVERS_OPTION_NAME);
		// Example: " a , b,c " is trimmed to "a , b,c", and splitting on commas with surrounding
		// whitespace gives ["a", "b", "c"].
		return null == servers ? new String[0] : servers.trim().split("\\s*,\\s*");
	}

	private static boolean tryAuthentication(String server, String user, String password)
		throws AuthException {

		boolean authenticated = false;
		AS400 as400 = null;
		try {
			as400 = new AS400(server);
			authenticated = as400.authenticate(user, password);
			as400.disconnectAllServices();
		} catch (AS400SecurityException e) {
			as400.disconnectAllServices();
			LOGGER.warning(e.getMessage());
		} catch (IOException e) {
			as400.disconnectAllServices();
			LOGGER.log(Level.SEVERE, e.getMessage());
			throw new AuthException(e.getMessage());
		}
		return authenticated;
	}

	private static User createUser(String userName) {
		// The name is upper-cased, and every authenticated user gets the single group "admin",
		// which FormAuth later hands to the container as a group principal.
		User user = new UserImpl(userName.toUpperCase());
		user.getGroups().add(new GroupImpl("admin"));
		return user;
	}

	@Override
	public boolean isRequestingAuthentication(Map<?, ?> options, HttpServletRequest request) {
		String credentialsContextName = (String)options.get(CREDENTIAL_CONTEXT);
		String user = request.getParameter(credentialsContextName + "user");
		// Only the user parameter is checked, so a request without a password still counts as a
		// login attempt.
		return null != user;
	}
}
