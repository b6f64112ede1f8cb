package it.zenviro.webapp.menu.model.facade;

import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.dao.MenuItemDAO;
import it.zenviro.webapp.model.facade.Facade;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import org.code_factory.jpa.nestedset.Node;

/**
 * The menu item facade class.
 * 
 */
public class MenuItemFacade implements Facade<MenuItem, Integer>, Serializable {

    /**
     * Defined serial version uid.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Inject field.
     */
    @Inject
    private MenuItemDAO menuItemDAO;

    @Override
    public MenuItem find(Integer id) {
        return null;
    }



    @Override
    public MenuItem findByIdAsString(String id) {
        return null;
    }

    @Override
    public List<MenuItem> findAll() {
        return null;
    }

    /**
     * @return the menu tree.
     */
    public Node<MenuItem> fetchTree() {

        return getMenuItemDAO().fetchTree();
    }

    /**
     * @param parent the parent node.
     * @param item the node to add to the parent.
     * @return the added node.
     */
    public Node<MenuItem> addChild(MenuItem parent, MenuItem item) {

        // The parent is looked up in a freshly loaded tree, so it must already be stored; the
        // returned node wraps the added item.
        return getMenuItemDAO().addChild(parent, item);
    }

    /**
     * @param idx not used, the whole tree is returned
     * @return the nodetree
     */
    public Node<MenuItem> fetchTree(Integer idx) {
        return getMenuItemDAO().fetchTree();
    }

    /**
     * @return the menuItemDAO
     */
    public MenuItemDAO getMenuItemDAO() {
        return this.menuItemDAO;
    }

    /**
     * @param menuItemDAO the menuItemDAO to set
     */
    public void setMenuItemDAO(MenuItemDAO menuItemDAO) {
        this.menuItemDAO = menuItemDAO;
    }

    /**
     * Removes the input Node.
     * @param item the node to remove.
     */
    public void removeNode(MenuItem item) {
        // The item is located in a freshly loaded tree before deletion, so it must already be
        // stored.
        getMenuItemDAO().remove(item);

    }

    /**
     * Merges the input MenuItem.
     * @param menuItem the menuItem to merge.
     */
	public void merge(MenuItem menuItem) {
		// Only updatable columns are written: the name can change this way, tree positions cannot.
		getMenuItemDAO().merge(menuItem);
		
	}

}
