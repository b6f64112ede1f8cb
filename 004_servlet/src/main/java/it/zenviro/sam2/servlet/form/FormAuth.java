package it.zenviro.sam2.servlet.form;

import it.zenviro.sam2.servlet.form.wdd.parser.WebDeploymentDescriptor;
import it.zenviro.sam2.servlet.form.wdd.parser.WebDeploymentDescriptorParser;
import it.zenviro.sam2.servlet.telbetix.auth.Authenticator;
import it.zenviro.sam2.servlet.telbetix.auth.Group;
import it.zenviro.sam2.servlet.telbetix.auth.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.callback.CallerPrincipalCallback;
import javax.security.auth.message.callback.GroupPrincipalCallback;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Meccanismi di autenticazione basati su un meccanismo di richiesta di credenziali
 * form-based da parte della piattaforma server.
 *
 */
public class FormAuth {

	private static final Logger LOGGER = Logger.getLogger(FormAuth.class.getName());

	/*
	 * Mentiene l'utente autenticato dentro l'attributo in sessione con questa chiave
	 */
	public static final String AUTHENTICATED_USER_KEY =
		"it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY";

	/*
	 * Mentiene il web deployment descriptor nell'attributo del servlet context con questa chiave
	 */
	private static final String WEB_DEPLOYMENT_DESCRIPTOR_KEY =
		"it.smea2.sam.telbetix.WEB_DEPLOYMENT_DESCRIPTOR_KEY";

	private static final String ORIGINAL_REQUEST = "it.zenviro.sam2.telbetix.ORIGINAL_REQUEST";

	private List<Authenticator> authenticators = new LinkedList<Authenticator>();

	/**
	 * @return i tentatori di autenticazione in ordine di uso
	 */
	public List<Authenticator> getAuthenticators() {
		return authenticators;
	}

	/**
	 * @param request la richiesta sulla quale cercare l'utente autenticato.
	 * @return true se l'utente è correntemente autenticato, altrimenti false.
	 */
	public boolean isAuthenticated(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return null != session && null != session.getAttribute(AUTHENTICATED_USER_KEY);
	}

	/**
	 * Rimuove le informazioni relative all'utente autenticato dalla sessione.
	 *
	 * @param request la richiesta sul quale operare.
	 */
	public void deAuthenticate(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (null != session)
			session.removeAttribute(AUTHENTICATED_USER_KEY);
	}

	/**
	 * Tenta di stabilire una sessione di autenticazione usando le
	 * credenziali di accesso e tutti gli autenticatori.
	 *
	 * @param options le opzioni di configurazione.
	 * @param request che contiene le credenziali.
	 * @return true se e solo se l'autenticazione è avvenuta correttamente.
	 * @throws AuthException se c'è stato un errore.
	 */
	public boolean authenticate(Map<String, String> options, HttpServletRequest request)
		throws AuthException {

		boolean valid = false;
		for (Authenticator authenticator: getAuthenticators()) {
			if (!authenticator.isRequestingAuthentication(options, request))
				continue;

			User user = authenticator.authenticate(options, request);
			valid = null != user;
			if (valid) {
				HttpSession session = request.getSession();
				request.changeSessionId();
				session.setAttribute(AUTHENTICATED_USER_KEY, user);
				break;
			}
		}
		return valid;
	}

	/**
	 * Passa al container tutti i dati relativi all'utente autenticato come una serie
	 * di principals.
	 *
	 * @param callbackHandler il gestore delle callback.
	 * @param clientSubject le credenziali di sicurezza del client.
	 * @param request la richiesta che contiene l'utente autenticato.
	 * @throws AuthException errore nella creazione del subject.
	 */
	public void setAuthenticationData(CallbackHandler callbackHandler, Subject clientSubject,
		HttpServletRequest request) throws AuthException {

		User user = (User)request.getSession(false).getAttribute(AUTHENTICATED_USER_KEY);

		javax.security.auth.callback.Callback[] callbacks =
			new javax.security.auth.callback.Callback[2];

		callbacks[0] = new CallerPrincipalCallback(clientSubject, user.getName());
		callbacks[1] = new GroupPrincipalCallback(
			clientSubject,
			extractGroupNames(user)
		);

		try {
			callbackHandler.handle(callbacks);
		} catch (IOException e) {
			throw new AuthException(e.getMessage());
		} catch (UnsupportedCallbackException e) {
			throw new AuthException(e.getMessage());
		}
	}

	/**
	 * Verifica se la richiesta corrente include informazioni per autenticare
	 * l'utente.
	 *
	 * @param options le opzioni di configurazione.
	 * @param request la richiesta corrente.
	 * @return true se la richiesta include informazioni per autenticare l'utente.
	 */
	public boolean isRequestingAuthentication(Map<String, String> options, HttpServletRequest request) {
		boolean requestingAuthentication = false;
		for (Authenticator authenticator: getAuthenticators()) {
			requestingAuthentication = authenticator.isRequestingAuthentication(options, request);
			if (requestingAuthentication)
				break;
		}
		return requestingAuthentication;
	}

	/**
	 * Recupera o crea un <code>WebDeploymentDescriptor</code> per analizzare
	 * il file web.xml dell'applicazione web.
	 *
	 * @param request contiene il contesto del servlet al quale appartiene l'applicazione.
	 * @return un WebDeploymentDescriptor per analizzare la configurazione dell'applicazione web.
	 * @throws IOException se c'è stato un errore durante la creazione del web deployment descriptor.
	 */
	private WebDeploymentDescriptor getWebDeploymentDescriptor(HttpServletRequest request)
		throws IOException {

		WebDeploymentDescriptor deploymentDescriptor =
			(WebDeploymentDescriptor)request.getServletContext()
			.getAttribute(WEB_DEPLOYMENT_DESCRIPTOR_KEY);

		if (null == deploymentDescriptor) {
			deploymentDescriptor = createWebDeploymentDescriptor(request);
			request.getServletContext()
				.setAttribute(WEB_DEPLOYMENT_DESCRIPTOR_KEY, deploymentDescriptor);
		}

		return deploymentDescriptor;
	}

	private WebDeploymentDescriptor createWebDeploymentDescriptor(HttpServletRequest request)
		throws IOException {

		WebDeploymentDescriptor deploymentDescriptor = null;
		InputStream is = null;
		try {
			is = request.getServletContext().getResourceAsStream("/WEB-INF/web.xml");
			deploymentDescriptor = new WebDeploymentDescriptorParser()
				.createWebDeploymentDescriptor(is);
		} finally {
			if (null != is) {
				is.close();
			}
		}
		return deploymentDescriptor;
	}

	/**
	 * Notifica al client che l'autenticazione è fallita.
	 *
	 * @param request la richiesta corrente.
	 * @param response la risposta corrente.
	 * @throws IOException se c'è stato un errore.
	 */
	public void sendAuthenticationError(HttpServletRequest request, HttpServletResponse response)
		throws IOException {

		String formErrorPage =
			request.getContextPath() +
			getWebDeploymentDescriptor(request).getFormErrorPage();

		LOGGER.log(Level.FINEST, "Redirecting client to {0}", formErrorPage);
		response.sendRedirect(formErrorPage);
	}

	/**
	 * riporta il client ad una risposta che lo informi della necessità di autenticarsi.
	 *
	 * @param request la richiesta corrente.
	 * @param response la risposta corrente.
	 * @throws IOException se c'è un errore.
	 */
	public void requireAuthentication(HttpServletRequest request, HttpServletResponse response)
		throws IOException {

		String loginForm =
			request.getContextPath() +
			getWebDeploymentDescriptor(request).getFormLoginPage();

		LOGGER.log(Level.FINEST, "Redirecting client to {0}", loginForm);
		response.sendRedirect(loginForm);
	}

	/**
	 * Salva la richiesta in sessione in modo da avere accesso in seguito.
	 *
	 * @param request la richiesta da salvare.
	 */
	public void saveOriginalRequest(HttpServletRequest request) {
		HttpSession session = request.getSession();
		StringBuffer url = request.getRequestURL();
		String queryString = request.getQueryString();
		if (null != queryString)
			url.append("?").append(queryString);
		session.setAttribute(ORIGINAL_REQUEST, url.toString());
	}

	/**
	 * Riporta il client alla richiesta salvata in sessione.
	 *
	 * @param request la richiesta corrente.
	 * @param response la risposta corrente.
	 * @throws IOException se c'è stato un errore.
	 */
	public void respondToOriginalRequest(HttpServletRequest request, HttpServletResponse response)
		throws IOException {
		String originalRequest =
			(String)request.getSession().getAttribute(ORIGINAL_REQUEST);

		if (null == originalRequest) {
			LOGGER.log(Level.FINEST, "Redirecting client to the context root", originalRequest);
			response.sendRedirect(request.getContextPath());
		} else {
			LOGGER.log(Level.FINEST,"Redirecting client to {0}", originalRequest);
			response.sendRedirect(originalRequest);
		}
	}

	private String[] extractGroupNames(User user) {
		String[] groupNames = new String[user.getGroups().size()];
		int index = 0;
		for (Group group: user.getGroups()) {
			groupNames[index] = group.getName();
			index++;
		}
		return groupNames;
	}
}
