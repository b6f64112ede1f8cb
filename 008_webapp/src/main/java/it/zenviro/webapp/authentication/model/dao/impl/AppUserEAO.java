/*
 * Serves user data from the "webapp" persistence unit as a stateless local EJB. Reads run with no
 * transaction under the class default, while persist, remove and merge use REQUIRED so their
 * changes commit. All work goes through the one injected EntityManager.
 */
package it.zenviro.webapp.authentication.model.dao.impl;

import it.zenviro.webapp.authentication.model.dao.UserDAO;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

@Stateless
@Local
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AppUserEAO implements UserDAO {

	/**
	 * Needed because UserDAO extends Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private static final String NAME = "name";
	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	@Override
	public AppUser find(final Integer id) {
		// JPA find returns null when no user has this id.
		return this.entityManager.find(AppUser.class, id);
	}

	@Override
	public List<AppUser> findAll() {
		CriteriaBuilder cb = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);
		Root<AppUser> userRoot = c.from(AppUser.class);
		c.select(userRoot);
		TypedQuery<AppUser> q = this.entityManager.createQuery(c);
		return q.getResultList();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persist(final AppUser user) {
		this.getEntityManager().persist(user);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remove(final AppUser user) {
		// The user is first reloaded by id because JPA remove accepts only a managed entity, and a
		// detached instance passed in directly would be rejected.
		this.getEntityManager().remove(this.getEntityManager().find(AppUser.class, user.getId()));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void merge(final AppUser user) {
		// Copies the given user's state onto the managed instance with the same identity, or
		// inserts it when none exists.
		this.getEntityManager().merge(user);
	}

	@Override
	public List<AppUser> findByName(final String name) {
		CriteriaBuilder cb = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);
		Root<AppUser> userRoot = c.from(AppUser.class);
		c.select(userRoot);
		// Matches the name exactly; the list is empty when no user has that name.
		c.where(cb.equal(userRoot.get(NAME), name));
		TypedQuery<AppUser> q = this.entityManager.createQuery(c);
		return q.getResultList();
	}

	public EntityManager getEntityManager() {
		return this.entityManager;
	}

	public void setEntityManager(final EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public List<AppUser> findByGroup(String groupName) {
		return null;
	}

	@Override
	public List<AppUser> findByQuery(String query) {
		// The string is run as a JPQL query as given and must select AppUser rows.
		TypedQuery<AppUser> q = this.entityManager.createQuery(query, AppUser.class);
		return q.getResultList();
	}

}
