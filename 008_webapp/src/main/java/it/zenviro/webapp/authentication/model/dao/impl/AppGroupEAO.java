/*
 * Serves group data from the "webapp" persistence unit as a stateless local EJB. The class default
 * NOT_SUPPORTED runs reads without a transaction, while addChild, remove and merge override it
 * with REQUIRED so their writes commit. Tree operations each wrap the injected EntityManager in a
 * new JpaNestedSetManager, so no node state survives between calls; plain lookups use Criteria or
 * named queries on the same EntityManager.
 */
package it.zenviro.webapp.authentication.model.dao.impl;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.authentication.model.dao.AppGroupDAO;
import it.zenviro.webapp.authentication.model.impl.AppGroup;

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

import org.code_factory.jpa.nestedset.JpaNestedSetManager;
import org.code_factory.jpa.nestedset.Node;

@Stateless
@Local
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AppGroupEAO implements AppGroupDAO {

	/**
	 * Injected by the container; the setter below lets it be replaced, for instance outside a
	 * container.
	 */
	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	public AppGroupEAO() {
		super();
	}

	@Override
	public Node<AppGroup> fetchTree() {
		// Returns the root node of the whole group tree, loaded through a fresh manager.
		return createJpaNestedSetManager().fetchTree(AppGroup.class);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Node<AppGroup> addChild(AppGroup parent, AppGroup item) {
		final JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// the tree must be loaded before a node can be looked up
		jpaNestedSetManager.fetchTree(AppGroup.class);
		// The new child is placed under the parent's node, and its node is returned.
		return jpaNestedSetManager.getNode(parent).addChild(item);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remove(final AppGroup item) {
		final JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// As in addChild, the tree is loaded so the item's node can be found before it is deleted.
		jpaNestedSetManager.fetchTree(AppGroup.class);
		jpaNestedSetManager.getNode(item).delete();
	}

	/**
	 * A new manager per call keeps the bean stateless: nothing loaded by one call is reused by the
	 * next.
	 */
	private JpaNestedSetManager createJpaNestedSetManager() {
		return new JpaNestedSetManager(getEntityManager());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void merge(final AppGroup appGroup) {
		this.getEntityManager().merge(appGroup);
	}

	@Override
	public List<AppGroup> findByName(final String name) {
		CriteriaBuilder cb = this.getEntityManager().getCriteriaBuilder();
		CriteriaQuery<AppGroup> c = cb.createQuery(AppGroup.class);
		Root<AppGroup> root = c.from(AppGroup.class);
		c.select(root);
		// Exact match on the "name" attribute; the result may hold several groups or be empty.
		c.where(cb.equal(root.get("name"), name));
		TypedQuery<AppGroup> q = this.getEntityManager().createQuery(c);
		return q.getResultList();
	}
	
	@Override
	public List<AppGroup> findByUserId(final Integer userId) {
		
		// The named query is declared on AppGroup and takes a single "userId" parameter.
		TypedQuery<AppGroup> typedQuery = this.getEntityManager().createNamedQuery(AppGroup.FIND_BY_USER_ID, AppGroup.class);
		typedQuery.setParameter("userId", userId);
		return typedQuery.getResultList();
    }

	@Override
	public List<AppGroup> findAll() {
		CriteriaBuilder cb = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<AppGroup> c = cb.createQuery(AppGroup.class);
		Root<AppGroup> root = c.from(AppGroup.class);
		c.select(root);
		TypedQuery<AppGroup> q = this.entityManager.createQuery(c);
		return q.getResultList();
	}

	@Override
	public List<AppGroup> getAnchestors(final AppGroup appGroup) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// Ancestor nodes are unwrapped into a list of their AppGroup entities.
		return CollectionUtils.collectFromCollectionToList(jpaNestedSetManager.getNode(appGroup).getAncestors(), new Transformer<Node<AppGroup>, AppGroup>() {
			@Override
			public AppGroup transform(Node<AppGroup> toBeTransfomed) {

				return toBeTransfomed.unwrap();
			}
		});
	}
	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(final EntityManager entityManager) {
		this.entityManager = entityManager;
	}

}
