/*
 * Registers this object with the JASPIC AuthConfigFactory when the servlet context starts and
 * removes that registration when the context is destroyed. The registration is for the HttpServlet
 * layer and an app context of "virtual server name" plus " " plus context path. The object is both
 * the provider and the server config. getServerAuthConfig keeps the container's callback handler
 * and returns this object. getAuthContextID turns each message's mandatory flag into "true" or
 * "false". getAuthContext builds one TelbetixLoginModule-backed context per flag on first use and
 * reuses it afterwards, so the options must be filled before registration.
 */
package it.zenviro.webapp.authentication;

import it.zenviro.sam2.servlet.telbetix.TelbetixLoginModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.MessagePolicy;
import javax.security.auth.message.config.AuthConfigFactory;
import javax.security.auth.message.config.AuthConfigProvider;
import javax.security.auth.message.config.ClientAuthConfig;
import javax.security.auth.message.config.ServerAuthConfig;
import javax.security.auth.message.config.ServerAuthContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Registers the TelbetixLoginModule as the JASPIC authentication module of the web application,
 * with the context parameters of web.xml as its options (authenticator.classes,
 * credentialsContext, ...). Each request gets the module initialized for a protected
 * (mandatory) or an unprotected resource.
 */
public class LoginModuleRegistration implements ServletContextListener, AuthConfigProvider, ServerAuthConfig {

	/**
	 * Layer name used both when registering and when building the key that contextDestroyed
	 * removes.
	 */
	private static final String HTTP_SERVLET = "HttpServlet";
	/**
	 * Key of MessageInfo's map under which the container marks a request for a protected resource;
	 * the value is read as a String.
	 */
	private static final String MANDATORY = "javax.security.auth.message.MessagePolicy.isMandatory";

	/**
	 * The same map instance is handed to every module created by createContext, so it must be
	 * complete before the first request.
	 */
	private final Map<String, String> options = new HashMap<String, String>();
	private String appContext;
	/**
	 * Set by getServerAuthConfig and read by createContext, so the factory must call
	 * getServerAuthConfig before a context is first built.
	 */
	private CallbackHandler handler;
	/**
	 * Built lazily and kept for the life of this object; never rebuilt, even if the handler
	 * changes.
	 */
	private ServerAuthContext mandatoryContext;
	private ServerAuthContext optionalContext;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		for (String name : Collections.list(context.getInitParameterNames())) {
			options.put(name, context.getInitParameter(name));
		}
		// For example, virtual server "server" and context path "/crm" give "server /crm".
		appContext = context.getVirtualServerName() + " " + context.getContextPath();
		// Passing this object as provider makes the factory ask it for the server config of this
		// layer and app context.
		AuthConfigFactory.getFactory().registerConfigProvider(this, HTTP_SERVLET, appContext, "TelbetixLoginModule");
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Rebuilds the key from the layer and the appContext saved in contextInitialized.
		AuthConfigFactory.getFactory().removeRegistration(HTTP_SERVLET + " " + appContext);
	}

	@Override
	public ServerAuthConfig getServerAuthConfig(String layer, String appContext, CallbackHandler handler) {
		// Each call overwrites the handler; contexts already built keep the handler they were
		// created with.
		this.handler = handler;
		return this;
	}

	@Override
	public ClientAuthConfig getClientAuthConfig(String layer, String appContext, CallbackHandler handler) {
		// Client-side authentication is not offered, so null is returned for any layer.
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public String getAuthContextID(MessageInfo messageInfo) {
		// A missing value or any text other than "true" (ignoring case) gives "false". For
		// example, null gives parseBoolean(null) = false, so the ID is "false". A non-String value
		// would fail the cast with ClassCastException.
		return String.valueOf(Boolean.parseBoolean((String) messageInfo.getMap().get(MANDATORY)));
	}

	/**
	 * Synchronized so that concurrent first requests build at most one context per flag;
	 * serviceSubject and properties are ignored.
	 */
	@Override
	public synchronized ServerAuthContext getAuthContext(String authContextID, Subject serviceSubject, Map properties) throws AuthException {
		// authContextID is the "true"/"false" text produced by getAuthContextID.
		boolean mandatory = Boolean.parseBoolean(authContextID);
		if (mandatory && null == mandatoryContext) {
			mandatoryContext = createContext(true);
		} else if (!mandatory && null == optionalContext) {
			optionalContext = createContext(false);
		}
		return mandatory ? mandatoryContext : optionalContext;
	}

	private ServerAuthContext createContext(final boolean mandatory) throws AuthException {
		final TelbetixLoginModule module = new TelbetixLoginModule();
		// The request policy has no target policies and only the mandatory flag; no response
		// policy is passed.
		module.initialize(new MessagePolicy(new MessagePolicy.TargetPolicy[0], mandatory), null, handler, options);
		// The anonymous context forwards each of the three calls unchanged to its own module
		// instance.
		return new ServerAuthContext() {

			@Override
			public AuthStatus validateRequest(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject) throws AuthException {
				return module.validateRequest(messageInfo, clientSubject, serviceSubject);
			}

			@Override
			public AuthStatus secureResponse(MessageInfo messageInfo, Subject serviceSubject) throws AuthException {
				return module.secureResponse(messageInfo, serviceSubject);
			}

			@Override
			public void cleanSubject(MessageInfo messageInfo, Subject subject) throws AuthException {
				module.cleanSubject(messageInfo, subject);
			}
		};
	}

	@Override
	public String getMessageLayer() {
		return HTTP_SERVLET;
	}

	@Override
	public String getAppContext() {
		return appContext;
	}

	@Override
	public boolean isProtected() {
		// Always false: the config never reports itself as protected.
		return false;
	}
}
