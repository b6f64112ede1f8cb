/*
 * Wraps a TelbetixTreeNode for PrimeFaces tree components, reading data, leaf state and children
 * from the wrapped node while keeping view state (expanded flag, row key, type, parent) on the
 * adapter. getChildren reconciles a cached list of child adapters with the wrapped node on every
 * call, matching them by wrapped node, so an unchanged child keeps its adapter and view state.
 */
package it.zenviro.webapp.telbetix.component;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.primefaces.model.TreeNode;

/**
 * Presents a TelbetixTreeNode as a PrimeFaces TreeNode. Selection is not tracked, and equality
 * depends only on the wrapped node.
 */
public class TreeNodeAdapter implements TreeNode, Serializable {
	private static final long serialVersionUID = 1L;

	private TelbetixTreeNode wrapped;

	/**
	 * Reported until setType is called.
	 */
	private String type = "default";

	private String rowKey;

	private TreeNode parent;

	private boolean expanded;

	/**
	 * Only getChildren changes this list; it keeps each child's adapter, and so its view state,
	 * across calls.
	 */
	private List<TreeNode> children = new LinkedList<TreeNode>();

	public TreeNodeAdapter(final TelbetixTreeNode treeNode) {
		wrapped = treeNode;
	}

	/**
	 * Counting goes through getChildren, so it also syncs the cache.
	 */
	public int getChildCount() {
		return getChildren().size();
	}

	public List<TreeNode> getChildren() {
		// Builds a fresh adapter, parented to this one, for each current wrapped child.
		final List<TreeNode> nodes = CollectionUtils.collectFromCollectionToList(Collections.list(getWrapped().children()),
				new Transformer<TelbetixTreeNode, TreeNode>() {
					public TreeNode transform(final TelbetixTreeNode toBeTransfomed) {
						final TreeNodeAdapter n = new TreeNodeAdapter(toBeTransfomed);
						n.setParent(TreeNodeAdapter.this);
						return n;
					}
				});
		// With cached [A,B] and wrapped children [B,C], retainAll keeps [B], removeAll leaves [C],
		// and the list becomes [B,C] with B's old adapter kept; new children are appended at the
		// end.
		children.retainAll(nodes);
		nodes.removeAll(children);
		children.addAll(nodes);

		return children;
	}

	public TelbetixTreeNode getWrapped() {
		return wrapped;
	}

	public boolean isLeaf() {
		// A node hiding its children is not a leaf even with zero children, so it can still be
		// expanded.
		if (!getWrapped().isHidingChildren() && getWrapped().getChildCount() == 0) {
			return true;
		}
		return false;
	}

	public void setWrapped(final TelbetixTreeNode wrapped) {
		this.wrapped = wrapped;
	}

	public String toString() {
		return getWrapped().toString();
	}

	public Object getData() {
		return getWrapped().getUserObject();
	}

	public boolean isPartialSelected() {
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isSelected() {
		return false;
	}

	/**
	 * Selection changes are ignored; the selection getters return fixed values.
	 */
	public void setPartialSelected(final boolean partialSelected) {
	}

	public void setSelectable(final boolean selectable) {
	}

	public void setSelected(final boolean selected) {
	}

	public TreeNode getParent() {
		return this.parent;
	}

	public void setParent(final TreeNode parent) {
		this.parent = parent;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setExpanded(final boolean expanded) {
		this.expanded = expanded;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getRowKey() {
		return this.rowKey;
	}

	public void setRowKey(final String rowKey) {
		this.rowKey = rowKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the wrapped node counts, matching equals.
		result = prime * result + ((wrapped == null) ? 0 : wrapped.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TreeNodeAdapter other = (TreeNodeAdapter)obj;
		if (wrapped == null) {
			if (other.wrapped != null) {
				return false;
			}
		} else if (!wrapped.equals(other.wrapped)) {
			return false;
		}
		return true;
	}

}
