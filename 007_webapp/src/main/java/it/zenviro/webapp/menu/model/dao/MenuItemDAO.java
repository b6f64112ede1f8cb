package it.zenviro.webapp.menu.model.dao;

import it.zenviro.webapp.menu.model.MenuItem;

import org.code_factory.jpa.nestedset.Node;

/**
 * The DAO interface used to persist the MenuItem.
 * 
 */
public interface MenuItemDAO {

    /**
     * Method used to fetch the menu tree.
     * 
     * @return Node<MenuItem> the menu tree.
     */
    Node<MenuItem> fetchTree();

    /**
     * Method used  to add a child node to the menu.
     * 
     * @param parent the parent node
     * @param item the child node to add
     * @return Node<MenuItem> the added node.
     */
    Node<MenuItem> addChild(MenuItem parent, MenuItem item);

    /**
     * Method used to remove the input node.
     * 
     * @param item the menu item to remove.
     */
	void remove(MenuItem item);

	/**
	 * Method used to merge a menu Item.
	 * @param menuItem the menu item to merge.
	 */
	void merge(MenuItem menuItem);

}
