/*
 * Presents one nested-set node of MenuItem as a PrimeFaces TreeNode, keeping the child adapters it
 * has handed out so their expanded and selected flags last between calls. Each getChildren call
 * rebuilds adapters from the wrapped node and merges them into the kept list. The merge relies on
 * equals, which compares the unwrapped MenuItem, so a child is kept as long as its item is still
 * among the node's children. isLeaf goes through the same merge, so it also refreshes the kept
 * list.
 */
package it.zenviro.webapp.controllers.adapter;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.menu.model.MenuItem;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.code_factory.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class MenuItemAdapter implements TreeNode, Serializable {

	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = Logger.getLogger(MenuItemAdapter.class
			.getCanonicalName());

	private Node<MenuItem> wrapped;
	private boolean expanded = true;
	private boolean selected;
	private boolean selectable = true;
	private TreeNode parent;
	/**
	 * Owned by this adapter and returned as is, so a caller that changes the returned list changes
	 * what later calls merge into.
	 */
	private List<TreeNode> children = new LinkedList<TreeNode>();

	public MenuItemAdapter(Node<MenuItem> wrapped) {
		super();
		this.wrapped = wrapped;
	}

	public Node<MenuItem> getWrapped() {
		return wrapped;
	}

	public void setWrapped(Node<MenuItem> wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Reads the wrapped node directly and does not refresh the kept children list.
	 */
	public int getChildCount() {

		return getWrapped().getChildren().size();
	}

	public List<TreeNode> getChildren() {

		// New child adapters are built on every call, each pointing back to this one, and merged
		// into the ones already given: those keep their place and their expanded and selected
		// state, children gone drop out and new ones go at the end.
		List<TreeNode> nodes = CollectionUtils
				.collectFromCollectionToList(getWrapped().getChildren(),
						new Transformer<Node<MenuItem>, TreeNode>() {

							public TreeNode transform(Node<MenuItem> toBeTransfomed) {
								TreeNode treeNode = new MenuItemAdapter(toBeTransfomed);
								treeNode.setParent(MenuItemAdapter.this);
								return treeNode;
							}

						});
		// Example: kept [A, B], node now has [B, C]; retainAll leaves [B] (the old B instance),
		// removeAll leaves nodes as [C], addAll gives [B, C].
		children.retainAll(nodes);
		nodes.removeAll(children);
		children.addAll(nodes);
		return children;
	}

	public Object getData() {

		return getWrapped().unwrap();
	}

	public TreeNode getParent() {

		return parent;
	}

	public String getType() {

		return TreeNode.DEFAULT_TYPE;
	}

	public boolean isExpanded() {

		return expanded;
	}

	public boolean isLeaf() {

		// Runs the full merge, so asking whether a node is a leaf also updates its kept children.
		return getChildren().isEmpty();
	}

	public boolean isSelectable() {

		return selectable;
	}

	public boolean isSelected() {

		return selected;
	}

	public void setExpanded(boolean expanded) {

		this.expanded = expanded;
	}

	public void setParent(TreeNode parent) {

		this.parent = parent;
	}

	public void setSelectable(boolean selectable) {

		this.selectable = selectable;
	}

	public void setSelected(boolean selected) {

		this.selected = selected;
	}

	@Override
	public int hashCode() {

		// These match equals, which the merge in getChildren uses through retainAll and removeAll;
		// 31 for null data, 31 plus the data's hash otherwise.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means a subclass instance is never equal to a MenuItemAdapter.
		if (getClass() != obj.getClass())
			return false;
		MenuItemAdapter other = (MenuItemAdapter) obj;
		if (getData() == null) {
			if (other.getData() != null)
				return false;
		} else if (!getData().equals(other.getData()))
			return false;
		return true;
	}

	/**
	 * Partial selection is not tracked: this always reports false and the setter ignores its
	 * argument.
	 */
	@Override
	public boolean isPartialSelected() {

		return false;
	}

	@Override
	public void setPartialSelected(boolean partialSelected) {

	}

}
