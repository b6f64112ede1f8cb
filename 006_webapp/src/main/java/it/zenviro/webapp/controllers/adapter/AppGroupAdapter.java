/*
 * Wraps a nested-set Node<AppGroup> so that a PrimeFaces tree can render it. Child adapters are
 * not stored: each getChildren call builds fresh adapters from the wrapped node's children and
 * sets this adapter as their parent. Expanded, selected and selectable state therefore lives only
 * in the adapter instance that holds it. Equality and hash code depend only on the unwrapped
 * AppGroup, so adapters rebuilt on later calls still equal earlier ones.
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

/**
 * Exposes a nested set node of AppGroup as a PrimeFaces TreeNode.
 *
 */
public class AppGroupAdapter implements TreeNode, Serializable  {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AppGroupAdapter.class.getName());
	private Node<AppGroup> wrapped;
	/**
	 * New adapters start expanded and selectable, so the whole tree renders open.
	 */
	private boolean expanded = true;
	private boolean selected;
	private boolean selectable = true;
	/**
	 * Set by the adapter that created this one in getChildren; it stays null for a root built
	 * directly with the constructor.
	 */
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
		// Counts the wrapped node's children directly, without building adapters as getChildren
		// does.
		return getWrapped().getChildren().size();
	}

	@Override
	public List<TreeNode> getChildren() {
		final List<TreeNode> nodes = 
				CollectionUtils.collectFromCollectionToList(
						getWrapped().getChildren(),
						new Transformer<Node<AppGroup>, TreeNode>() {
							@Override
							public TreeNode transform(Node<AppGroup> toBeTransfomed) {
								final TreeNode treeNode = new AppGroupAdapter(toBeTransfomed);
								// AppGroupAdapter.this is the enclosing adapter, not the anonymous
								// transformer, so every child points back to the adapter that
								// listed it.
								treeNode.setParent(AppGroupAdapter.this);
								return treeNode;
							}
			});
		return nodes;
	}

	@Override
	public AppGroup getData() {
		// The wrapped node must hold an AppGroup, otherwise this cast throws ClassCastException.
		return (AppGroup) getWrapped().unwrap();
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
		// A node is a leaf exactly when its wrapped node has no children.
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

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1 with prime 31, the hash is 31 plus the data's hash, or 31 when the data
		// is null.
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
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
		// Partial selection is never reported, because setPartialSelected keeps no state.
		return false;
	}

	@Override
	public void setPartialSelected(boolean partialSelected) {
		
	}

}
