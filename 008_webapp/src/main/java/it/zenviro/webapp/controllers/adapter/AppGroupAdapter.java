/*
 * Adapts a nested-set Node of AppGroup to the PrimeFaces TreeNode interface, so a tree component
 * can render the group hierarchy. Each call to getChildren wraps the wrapped node's current
 * children in new adapters, each with this adapter as its parent. Those are then merged into a
 * cached list, so adapters already handed out, with their expanded and selected flags, are reused.
 * The merge depends on equals and hashCode, which compare only the wrapped AppGroup. Expanded,
 * selected, selectable and row key are in-memory state set through the TreeNode setters.
 */
package it.zenviro.webapp.controllers.adapter;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.code_factory.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class AppGroupAdapter implements TreeNode, Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AppGroupAdapter.class.getName());
	private Node<AppGroup> wrapped;
	/**
	 * New adapters start expanded and selectable but not selected.
	 */
	private boolean expanded = true;
	private boolean selected = false;
	private boolean selectable = true;
	private String rowKey;
	private List<TreeNode> children = new LinkedList<TreeNode>();
	private TreeNode parent;

	public AppGroupAdapter(Node<AppGroup> node) {
		this.wrapped = node;
	}

	public Node<AppGroup> getWrapped() {
		return wrapped;
	}

	public void setWrapped(Node<AppGroup> wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public int getChildCount() {
		// Reads the count from the wrapped node without building or touching the cached adapter
		// list.
		return getWrapped().getChildren().size();
	}

	@Override
	public List<TreeNode> getChildren() {
		List<TreeNode> nodes = CollectionUtils.collectFromCollectionToList(getWrapped().getChildren(), new Transformer<Node<AppGroup>, TreeNode>() {
			@Override
			public TreeNode transform(Node<AppGroup> toBeTransfomed) {
				TreeNode node = new AppGroupAdapter(toBeTransfomed);
				node.setParent(AppGroupAdapter.this);
				return node;
			}
		});
		// retainAll drops cached adapters whose group is no longer a child, and removeAll discards
		// fresh adapters that already have a cached equal, so only new groups are appended; cached
		// [A,B] and current children [B,C] give [B,C], with B still the old instance holding its
		// flags.
		children.retainAll(nodes);
		nodes.removeAll(children);
		children.addAll(nodes);
		return children;
	}

	@Override
	public AppGroup getData() {
		return getWrapped().unwrap();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public String getType() {
		return "default";
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public boolean isLeaf() {
		// Goes through getChildren, so asking whether a node is a leaf also refreshes its cached
		// child list.
		return getChildren().isEmpty();
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the unwrapped AppGroup, matching equals, which the child-list merge needs.
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppGroupAdapter other = (AppGroupAdapter) obj;
		if (getData() == null) {
			if (other.getData() != null)
				return false;
		} else if (!getData().equals(other.getData()))
			return false;
		return true;
	}

	@Override
	public boolean isPartialSelected() {
		return false;
	}

	@Override
	public void setPartialSelected(boolean partialSelected) {

	}

	@Override
	public String getRowKey() {
		return rowKey;
	}

	@Override
	public void setRowKey(String key) {
		this.rowKey = key;
	}
}
