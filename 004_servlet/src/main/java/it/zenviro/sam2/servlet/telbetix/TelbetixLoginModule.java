/*
 * A ServerAuthModule that the container calls for each request. validateRequest uses the session
 * state and the request's login fields to decide whether to let the request through, log the user
 * out, process a submitted login or redirect to the login form. initialize must run first: it
 * builds the FormAuth, fills it with the Authenticator classes named in the options, and keeps the
 * callback handler and the mandatory flag. After a successful login the user stays in the session,
 * and later mandatory requests rebuild the caller and group principals from it through the
 * callback handler.
 */
package it.zenviro.sam2.servlet.telbetix;

import it.zenviro.sam2.servlet.form.FormAuth;
import it.zenviro.sam2.servlet.telbetix.auth.Authenticator;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.MessagePolicy;
import javax.security.auth.message.module.ServerAuthModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Telbetix login module using a form-based authentication mechanism.
 *
 */
public class TelbetixLoginModule implements ServerAuthModule {

	/*
	 * Objects of these types can be handle by this module.
	 */
	private static final Class<?>[] SUPPORTED_MESSAGE_TYPES =
		new Class<?>[] {
			HttpServletRequest.class,
			HttpServletResponse.class
		};

	private static final Logger LOGGER = Logger.getLogger(TelbetixLoginModule.class.getName());

	/**
	 * These fields are set only in initialize and are read on every validateRequest call.
	 */
	private CallbackHandler callbackHandler;
	private FormAuth formAuth;
	private boolean mandatory;
	private Map<String, String> options;

	public void cleanSubject(MessageInfo messageInfo, Subject subject) {
	}

	public AuthStatus secureResponse(MessageInfo messageInfo, Subject serviceSubject) {
		// Responses are not processed; SEND_SUCCESS is returned for every one.
		return AuthStatus.SEND_SUCCESS;
	}

	public AuthStatus validateRequest(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject)
		throws AuthException {

		return formAuthentication(messageInfo, clientSubject, serviceSubject);
	}

	private AuthStatus formAuthentication(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject)
		throws AuthException {

		HttpServletRequest request = (HttpServletRequest)messageInfo.getRequestMessage();
		HttpServletResponse response = (HttpServletResponse)messageInfo.getResponseMessage();

		// On a non-mandatory request, a session user together with login fields is treated as a
		// logout: the session user is removed and the client is redirected to the context root.
		// SEND_SUCCESS tells the container to send that redirect.
		if (!mandatory && formAuth.isAuthenticated(request) && formAuth.isRequestingAuthentication(options, request)) {
			try {
				formAuth.deAuthenticate(request);
				response.sendRedirect(request.getContextPath());
			} catch (IOException e) {
				throw new AuthException(e.getMessage());
			}
			return AuthStatus.SEND_SUCCESS;
		} else if (!mandatory && !formAuth.isRequestingAuthentication(options, request)) {
			return AuthStatus.SUCCESS;
		} else if (formAuth.isAuthenticated(request)) {
			formAuth.setAuthenticationData(callbackHandler, clientSubject, request);
			return AuthStatus.SUCCESS;
		} else {
			// There is no session user here. On success, the user is stored, principals are set
			// and the client is sent to the saved URL or the context root; on failure, the client
			// is redirected to the form error page with SEND_FAILURE. Redirect IOExceptions become
			// AuthException.
			if (formAuth.isRequestingAuthentication(options, request)) {
				if (formAuth.authenticate(options, request)) {
					formAuth.setAuthenticationData(callbackHandler, clientSubject, request);
					try {
						formAuth.respondToOriginalRequest(request, response);
					} catch (IOException e) {
						throw new AuthException(e.getMessage());
					}
					return AuthStatus.SEND_SUCCESS;
				} else {
					try {
						formAuth.sendAuthenticationError(request, response);
					} catch (IOException e) {
						throw new AuthException(e.getMessage());
					}
					return AuthStatus.SEND_FAILURE;
				}
			} else {
				// This branch is reached only for mandatory requests. The full URL, with its query
				// string, is saved before the redirect to the login page so that
				// respondToOriginalRequest can return to it after login.
				formAuth.saveOriginalRequest(request);
				try {
					formAuth.requireAuthentication(request, response);
				} catch (IOException e) {
					throw new AuthException(e.getMessage());
				}
				return AuthStatus.SEND_SUCCESS;
			}
		}
	}

	public Class<?>[] getSupportedMessageTypes() {
		return SUPPORTED_MESSAGE_TYPES;
	}

	public void initialize(
		MessagePolicy requestPolicy,
		MessagePolicy responsePolicy,
		CallbackHandler handler,
		Map opts) throws AuthException {

		options = opts;
		callbackHandler = handler;
		mandatory = requestPolicy.isMandatory();

		// Example: "a.B , c.D" gives two class names. Each is loaded through the thread context
		// class loader and created with its no-argument constructor, then added in that order,
		// which is the order FormAuth tries them.
		String[] authClassNames = options.get("authenticator.classes").split("\\s*,\\s*");
		formAuth = new FormAuth();

		for (String className: authClassNames) {
			Authenticator authenticator;
			try {
				Class<?> authClass =
					Thread.currentThread().getContextClassLoader().loadClass(className);
				authenticator = (Authenticator)authClass.newInstance();
			} catch (InstantiationException e) {
				LOGGER.log(Level.SEVERE, e.getClass().getName() + ": " + e.getMessage());
				throw new AuthException(e.getClass().getName() + ": " + e.getMessage());
			} catch (IllegalAccessException e) {
				LOGGER.log(Level.SEVERE, e.getClass().getName() + ": " + e.getMessage());
				throw new AuthException(e.getClass().getName() + ": " + e.getMessage());
			} catch (ClassNotFoundException e) {
				LOGGER.log(Level.SEVERE, e.getClass().getName() + ": " + e.getMessage());
				throw new AuthException(e.getClass().getName() + ": " + e.getMessage());
			}
			formAuth.getAuthenticators().add(authenticator);
		}
	}
}
