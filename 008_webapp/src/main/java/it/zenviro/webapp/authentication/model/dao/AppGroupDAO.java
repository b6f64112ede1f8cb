/*
 * Declares data access for groups kept as a nested-set tree: fetching the tree, adding and
 * removing nodes, merging, and lookups by name, user id or ancestry.
 */
package it.zenviro.webapp.authentication.model.dao;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.util.List;

import org.code_factory.jpa.nestedset.Node;

public interface AppGroupDAO {
	Node<AppGroup> fetchTree();
	Node<AppGroup> addChild(AppGroup parent, AppGroup item);
	void remove(AppGroup item);
	void merge(AppGroup appGroup);
	List<AppGroup> findAll();
	List<AppGroup> findByName(String name);
	List<AppGroup> getAnchestors(AppGroup appGroup);
	List<AppGroup> findByUserId(Integer userId);
}
