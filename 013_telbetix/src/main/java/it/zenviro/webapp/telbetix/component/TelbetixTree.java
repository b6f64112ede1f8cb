/*
 * Adapts a TelbetixTreeNode to the PrimeFaces TreeNode interface so that a tree component can
 * display it. Data, leaf status and child count are read from the wrapped node. Expansion,
 * selection, selectability, row key and parent are held in this wrapper. Child wrappers are built
 * on the first getChildren call and cached until setWrapped swaps the node. Equality and hash code
 * depend only on the wrapped node's user object.
 */
package it.zenviro.webapp.telbetix.component;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

import org.primefaces.model.TreeNode;

@Deprecated
public class TelbetixTree implements TreeNode, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(TelbetixTree.class.getCanonicalName());

	/**
	 * Source of data, leaf status and children; most read methods dereference it without a null
	 * check, so it must be set before they run.
	 */
	private TelbetixTreeNode wrapped;

	private boolean expanded = false;

	private boolean selected;

	private boolean selectable = true;
	
	private String rowKey;
	
	/**
	 * Set by the parent wrapper when it builds its children; stays null for a root unless a caller
	 * sets it.
	 */
	private TreeNode parent;

	/**
	 * Cached child wrappers: null until the first getChildren call and reset to null by
	 * setWrapped.
	 */
	private List<TreeNode> children;

	public TelbetixTree(TelbetixTreeNode node) {
		this.wrapped = node;
	}

	/**
	 * @return the wrapped
	 */
	public TelbetixTreeNode getWrapped() {
		return wrapped;
	}

	/**
	 * @param wrapped
	 *            the wrapped to set
	 */
	public void setWrapped(TelbetixTreeNode wrapped) {
		this.wrapped = wrapped;
		// Drops the cached wrappers so the next getChildren call rebuilds them from the new node
		// instead of returning children of the old one.
		this.children = null;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		// Counts the wrapped node's children directly, without building or reading the cached
		// wrappers.
		return getWrapped().getChildren().size();
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#getChildren()
	 */
	public List<TreeNode> getChildren() {

		// the same child nodes on every call, so that the row keys set on them stay
		if (children != null) {
			return children;
		}
		List<TreeNode> nodes = CollectionUtils.collectFromCollectionToList(
				getWrapped().getChildren(),
				new Transformer<TelbetixTreeNode, TreeNode>() {

					@Override
					public TreeNode transform(final TelbetixTreeNode toBeTransfomed) {

						// TelbetixTree.this is the outer wrapper, so each child points back to the
						// node whose getChildren created it.
						TreeNode treeNode = new TelbetixTree(toBeTransfomed);
						treeNode.setParent(TelbetixTree.this);
						// Each wrapped child gets hidingChildren cleared as it is wrapped.
						toBeTransfomed.setHidingChildren(false);
						return treeNode;
					}
				});
		children = nodes;
		return nodes;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#getData()
	 */
	@Override
	public TelbetixObject getData() {
		return getWrapped().getUserObject();
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#getParent()
	 */
	public TreeNode getParent() {
		return parent;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#getType()
	 */
	public String getType() {
		// Every node reports the same type, so the tree needs only one node template.
		return "default";
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#isExpanded()
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		return getWrapped().isLeaf();
	}

	public boolean isSelectable() {
		return selectable;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#isSelected()
	 */
	public boolean isSelected() {
		return selected;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#setExpanded(boolean)
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#setParent(org.primefaces.model.TreeNode)
	 */
	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/* (non-Javadoc)
	 * @see org.primefaces.model.TreeNode#setSelected(boolean)
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;

	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the data is hashed, matching equals: data hashing to 5 gives 31 * 1 + 5 = 36, and
		// null data gives 31.
		result = prime * result
				+ ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a plain TelbetixTree.
		if (getClass() != obj.getClass())
			return false;
		TelbetixTree other = (TelbetixTree) obj;
		if (getData() == null) {
			if (other.getData() != null)
				return false;
		} else if (!getData().equals(other.getData()))
			return false;
		return true;
	}

	public boolean isPartialSelected() {
		return false;
	}

	public void setPartialSelected(boolean partialSelected) {
		
	}

	public String getRowKey() {
		return rowKey;
	}

	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}
}
