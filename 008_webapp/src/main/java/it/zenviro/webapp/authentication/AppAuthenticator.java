/*
 * Authenticates a login request against the "webapp" persistence unit and builds the resulting
 * user with all inherited groups. authenticate reads the user name and password from request
 * parameters whose names are prefixed by the "credentialsContext" option, stores any logout URL in
 * the session, then hands off to createUser. createUser opens its own EntityManagerFactory for
 * each call, finds a user whose name and password both match, and widens that user's groups with
 * the ancestors of each assigned group in the nested-set group tree.
 */
package it.zenviro.webapp.authentication;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.sam2.servlet.telbetix.auth.Authenticator;
import it.zenviro.sam2.servlet.telbetix.auth.Group;
import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.code_factory.jpa.nestedset.JpaNestedSetManager;
import org.code_factory.jpa.nestedset.Node;

public class AppAuthenticator implements Authenticator {
	private static final Logger LOGGER = Logger.getLogger(AppAuthenticator.class.getName());
	private static final String CREDENTIAL_CONTEXT = "credentialsContext";

	private static final String USER = "user";
	private static final String NAME = "name";
	private static final String PASSWORD = "password";
	private static final String PERSISTENCE_UNIT_NAME = "webapp";
	


	public User authenticate(Map<?, ?> options, HttpServletRequest request) {
		String credentialsContextName = (String) options.get(CREDENTIAL_CONTEXT);
		// Parameter names are the context name followed by the suffix, so context "login." reads
		// "login.user" and "login.password"; a missing option gives the prefix "null".
		String user = request.getParameter(credentialsContextName + USER);
		String password = request.getParameter(credentialsContextName + PASSWORD);
		String logoutURL = request.getParameter("logoutURL");
		
		// Passing true creates a session if the request has none, so the attribute below can
		// always be set.
		HttpSession httpSession = request.getSession(true);
		
		// Only a non-blank logout URL is stored; a blank or absent one leaves any earlier value in
		// place.
		if(null!=logoutURL && !logoutURL.trim().isEmpty()) {
			httpSession.setAttribute("logoutURL",logoutURL);
		}
		// Null means no matching user or a failed lookup.
		return createUser(user, password);
	}

	public static User createUser(String userName, String password) {
		AppUser appUser = null;
		EntityManagerFactory entityManagerFactory = null;
		try {
			entityManagerFactory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT_NAME);
			EntityManager entityManager = entityManagerFactory.createEntityManager();

			CriteriaBuilder cb = entityManager.getCriteriaBuilder();
			CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);
			Root<AppUser> root = c.from(AppUser.class);
			c.select(root);
			// Both name and password must match exactly; if several rows match, the first returned
			// is used.
			c.where(cb.and(cb.equal(root.get(NAME), userName), cb.equal(root.get(PASSWORD), password)));
			TypedQuery<AppUser> q = entityManager.createQuery(c);
			List<AppUser> appUsers = q.getResultList();
			if(!appUsers.isEmpty()) {
				appUser = appUsers.get(0);
				// Must run before the EntityManager is closed, because the nested-set manager
				// loads ancestors through it.
				addDipendentGroups(entityManager, appUser);
				
			}
			entityManager.close();
		} catch (Exception e) {
			
			// Any exception is only printed, and the method then returns null or whatever user was
			// found before the failure.
			e.printStackTrace();
		}finally {
			// The factory is closed in every case, since a new one is created on each call.
			if(null!=entityManagerFactory) {
				entityManagerFactory.close();
			}
		}
		return appUser;
	}

	/**
	 * Adds, for every group directly assigned to the user, that group's ancestors to the set
	 * returned by getGroups(); an ancestor already in the set is not added again.
	 */
	private static void addDipendentGroups(EntityManager em, AppUser appUser) {
		JpaNestedSetManager jpaNestedSetManager = new JpaNestedSetManager(em);
	
		Set<Group> groups = appUser.getGroups();
		
		for (AppGroup appGroup : appUser.getAppGroups()) {
			groups.addAll(CollectionUtils.collectFromCollectionToSet(jpaNestedSetManager.getNode(appGroup).getAncestors(), new Transformer<Node<AppGroup>, Group>() {
				@Override
				public Group transform(Node<AppGroup> toBeTransfomed) {
					// Each ancestor node is unwrapped to its AppGroup entity, which is stored as a
					// Group.
					return toBeTransfomed.unwrap();
				}
			}));
		}
	}

	@Override
	public boolean isRequestingAuthentication(Map<?, ?> options, HttpServletRequest request) {
		String credentialsContextName = (String) options.get(CREDENTIAL_CONTEXT);
		String user = request.getParameter(credentialsContextName + USER);
		// Any user parameter counts as a login attempt, even an empty string; no password is
		// required here.
		return null != user;
	}
	
}
