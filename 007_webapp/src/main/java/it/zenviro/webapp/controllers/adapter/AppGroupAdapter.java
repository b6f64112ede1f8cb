/*
 * Presents one nested-set node of AppGroup as a PrimeFaces TreeNode, so a tree component can walk
 * the group hierarchy. Each call to getChildren reads the wrapped node's children and wraps each
 * one in a new adapter whose parent points back here. The expanded, selected and selectable flags
 * live only on the adapter instance. A flag set on a returned child is therefore not seen in the
 * next call's list, whose adapters start with the defaults. Equality and hash go by the unwrapped
 * AppGroup, so two adapters around the same group are equal.
 */
package it.zenviro.webapp.controllers.adapter;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

import org.code_factory.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class AppGroupAdapter implements TreeNode, Serializable {

	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = Logger.getLogger(AppGroupAdapter.class
			.getCanonicalName());

	/**
	 * The nested-set node being shown; children and data are always read from it, never cached
	 * here.
	 */
	private Node<AppGroup> wrapped;
	/**
	 * Starts true so the whole tree is shown open until the user collapses a node.
	 */
	private boolean expanded = true;
	private boolean selected;
	private boolean selectable = true;
	private TreeNode parent;

	public AppGroupAdapter(Node<AppGroup> wrapped) {
		super();
		this.wrapped = wrapped;
	}

	public Node<AppGroup> getWrapped() {
		return wrapped;
	}

	public void setWrapped(Node<AppGroup> wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Counts the wrapped node's children directly, without building any child adapters.
	 */
	public int getChildCount() {

		return getWrapped().getChildren().size();
	}

	public List<TreeNode> getChildren() {

		// Every child gets a new adapter with default flags and this adapter as parent.
		List<TreeNode> nodes = CollectionUtils
				.collectFromCollectionToList(getWrapped().getChildren(),
						new Transformer<Node<AppGroup>, TreeNode>() {

							public TreeNode transform(Node<AppGroup> toBeTransfomed) {
								TreeNode treeNode = new AppGroupAdapter(toBeTransfomed);
								treeNode.setParent(AppGroupAdapter.this);
								return treeNode;
							}

						});
		return nodes;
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

	/**
	 * Builds the full child list just to test for emptiness, so each check costs one adapter per
	 * child.
	 */
	public boolean isLeaf() {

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

		// With no data the hash is 31*1+0 = 31; with data whose hash is h it is 31+h.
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
		// The exact class check means a subclass instance is never equal to an AppGroupAdapter.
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

	/**
	 * Partial selection is not tracked: this always reports false and the setter below ignores its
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
