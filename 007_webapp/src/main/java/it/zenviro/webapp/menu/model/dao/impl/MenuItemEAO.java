package it.zenviro.webapp.menu.model.dao.impl;

import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.dao.MenuItemDAO;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.code_factory.jpa.nestedset.JpaNestedSetManager;
import org.code_factory.jpa.nestedset.Node;

/**
 * Concrete DAO implementation to persist the {@link MenuItem}.
 * 
 * 
 */
@Stateless
@Local
public class MenuItemEAO implements MenuItemDAO {

	/** The {@link PersistenceContext} field. */
	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	@Override
	public Node<MenuItem> fetchTree() {
		return createJpaNestedSetManager().fetchTree(MenuItem.class);
	}

	@Override
	public Node<MenuItem> addChild(MenuItem parent, MenuItem item) {

		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();

		// load the tree before looking up the node
		jpaNestedSetManager.fetchTree(MenuItem.class);
		// Because the manager is fresh, the fetch above is what makes the parent's node known;
		// parent must be an item of the stored tree.
		return jpaNestedSetManager.getNode(parent).addChild(item);

	}

	@Override
	public void remove(MenuItem item) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// load the tree before looking up the node
		jpaNestedSetManager.fetchTree(MenuItem.class);
		jpaNestedSetManager.getNode(item).delete();
	}

	/**
	 * Creates a nested set manager on the current entity manager.
	 * 
	 * @return the new JpaNestedSetManager
	 */
	private JpaNestedSetManager createJpaNestedSetManager() {
		// A new manager per call, bound to the container's entity manager, so no loaded tree is
		// kept between calls.
		return new JpaNestedSetManager(getEntityManager());
	}

	/**
	 * @return the entityManager
	 */
	public EntityManager getEntityManager() {
		return this.entityManager;
	}

	/**
	 * @param entityManager
	 *            the entityManager to set
	 */
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * Merges the input MenuItem
	 */
	@Override
	public void merge(MenuItem menuItem) {

		// The managed copy returned by merge is dropped; the passed item stays detached, and its
		// tree columns are not written.
		getEntityManager().merge(menuItem);

	}

}
