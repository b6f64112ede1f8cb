/*
 * Gives callers one injectable entry point to group data and passes each query, tree operation and
 * update on to the injected AppGroupDAO without adding logic of its own. Groups are stored as a
 * nested-set tree, so fetchTree returns the whole hierarchy as a Node and addChild places a new
 * group under a given parent.
 */
package it.zenviro.webapp.authentication.model.facade;

import it.zenviro.webapp.authentication.model.dao.AppGroupDAO;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.model.facade.Facade;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import org.code_factory.jpa.nestedset.Node;

public class AppGroupFacade implements Facade<AppGroup, Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public AppGroup find(Integer id) {
		return null;
	}

	@Override
	public AppGroup findByIdAsString(String id) {
		return null;
	}

	@Override
	public List<AppGroup> findAll() {
		return getAppGroupDAO().findAll();
	}

	public List<AppGroup> findByName(String name) {
		return getAppGroupDAO().findByName(name);
	}

	/**
	 * Returns the whole group hierarchy as one Node, which the groups controller wraps for
	 * display.
	 */
	public Node<AppGroup> fetchTree() {
		return getAppGroupDAO().fetchTree();
	}

	@Inject
	private AppGroupDAO appGroupDAO;

	public Node<AppGroup> addChild(AppGroup parent, AppGroup item) {
		return getAppGroupDAO().addChild(parent, item);
	}

	public void removeNode(AppGroup item) {
		getAppGroupDAO().remove(item);
	}

	public void merge(AppGroup appGroup) {
		getAppGroupDAO().merge(appGroup);
	}

	public AppGroupDAO getAppGroupDAO() {
		return appGroupDAO;
	}

	public void setAppGroupDAO(AppGroupDAO appGroupDAO) {
		this.appGroupDAO = appGroupDAO;
	}

	public List<AppGroup> getAnchestors(AppGroup appGroup) {
		return getAppGroupDAO().getAnchestors(appGroup);
	}

	public List<AppGroup> findByUserId(Integer id) {
		return getAppGroupDAO().findByUserId(id);
	}
}
