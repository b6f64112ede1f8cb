/*
 * Checks that MenuItemAdapter keeps the TreeNode it built for a child across calls to getChildren.
 * It adds adapters only for children that appeared since the last call. Expansion, selection and
 * row key set by the tree on a child therefore survive.
 */
package it.zenviro.webapp.controllers.adapter;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.webapp.menu.model.MenuItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.code_factory.jpa.nestedset.Node;
import org.junit.jupiter.api.Test;
import org.primefaces.model.TreeNode;

/**
 * The menu tree shown as a PrimeFaces tree.
 */
class MenuItemAdapterTest {

	/** A menu node over the item and its children, as the nested-set tree gives it. */
	@SuppressWarnings("unchecked")
	private static Node<MenuItem> node(MenuItem item, List<Node<MenuItem>> children) {
		// The proxy answers getChildren with the given list and every other call with the item,
		// which is all the adapter needs here. The list is live, so adding to it later changes
		// what the node returns.
		return (Node<MenuItem>) Proxy.newProxyInstance(Node.class.getClassLoader(), new Class<?>[] { Node.class },
				(proxy, method, args) -> "getChildren".equals(method.getName()) ? children : item);
	}

	@Test
	void aChildKeepsItsStateWhenTheTreeAsksForTheChildrenAgain() {
		List<Node<MenuItem>> items = new ArrayList<Node<MenuItem>>();
		items.add(node(new MenuItem(), new ArrayList<Node<MenuItem>>()));
		MenuItemAdapter root = new MenuItemAdapter(node(new MenuItem(), items));
		TreeNode child = root.getChildren().get(0);
		child.setExpanded(false);
		child.setSelected(true);
		child.setRowKey("0");
		// A second child appears after the first getChildren call, so the next call must grow to 2
		// while keeping the first adapter.
		items.add(node(new MenuItem(), new ArrayList<Node<MenuItem>>()));

		assertEquals(2, root.getChildren().size());
		// assertSame proves the adapter is reused, not rebuilt with equal values.
		assertSame(child, root.getChildren().get(0));
		assertFalse(root.getChildren().get(0).isExpanded());
		assertTrue(root.getChildren().get(0).isSelected());
		assertEquals("0", root.getChildren().get(0).getRowKey());
	}
}
