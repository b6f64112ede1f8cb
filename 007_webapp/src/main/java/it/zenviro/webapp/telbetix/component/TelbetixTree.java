package it.zenviro.webapp.telbetix.component;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

import org.primefaces.model.TreeNode;

/**
 * The {@link TelbetixTree} wraps an underlying {@link TelbetixTreeNode}. It is an {@link TreeNode} in order to be
 * transformed into a PrimeFaces <tt>TreeNode</tt>.
 */
public class TelbetixTree implements TreeNode, Serializable {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(TelbetixTree.class.getCanonicalName());

	/** The wrapped. */
	private TelbetixTreeNode wrapped;

	/** The expanded. */
	private boolean expanded = false;

	/** The selected. */
	private boolean selected;

	/** The selectable. */
	private boolean selectable = true;

	/** The parent. */
	private TreeNode parent;

	/** The children, built on the first call of getChildren. */
	private List<TreeNode> children;

	/**
	 * Instantiates a new telbetix tree.
	 * 
	 * @param node
	 *            the node
	 */
	public TelbetixTree(TelbetixTreeNode node) {
		super();
		this.wrapped = node;
	}

	/**
	 * Gets the wrapped.
	 * 
	 * @return the wrapped
	 */
	public TelbetixTreeNode getWrapped() {
		return this.wrapped;
	}

	/**
	 * Sets the wrapped.
	 * 
	 * @param wrapped
	 *            the wrapped to set
	 */
	public void setWrapped(TelbetixTreeNode wrapped) {
		this.wrapped = wrapped;
		this.children = null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#getChildCount()
	 */
	@Override
	public int getChildCount() {
		// Counts the wrapped children directly, without building wrappers as getChildren does.
		return getWrapped().getChildren().size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#getChildren()
	 */
	@Override
	public List<TreeNode> getChildren() {
		// The wrappers are built on the first call and given again on the next ones, so expanded or
		// selected state set on a returned child is kept; each child gets this node as parent.
		if (this.children != null) {
			return this.children;
		}
		final List<TreeNode> nodes = CollectionUtils.collectFromCollectionToList(getWrapped().getChildren(), new Transformer<TelbetixTreeNode, TreeNode>() {
			@Override
			public TreeNode transform(TelbetixTreeNode toBeTransfomed) {
				TreeNode treeNode = new TelbetixTree(toBeTransfomed);
				treeNode.setParent(TelbetixTree.this);
				// Listing the children also clears the hiding flag on each wrapped child node, a
				// side effect on the underlying tree.
				toBeTransfomed.setHidingChildren(false);
				return treeNode;
			}
		});
		this.children = nodes;
		return nodes;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#getData()
	 */
	@Override
	public TelbetixObject getData() {
		return getWrapped().getUserObject();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#getParent()
	 */
	@Override
	public TreeNode getParent() {
		return this.parent;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#getType()
	 */
	@Override
	public String getType() {
		// Every node has the same type, so one tree node definition of type default renders them
		// all.
		return "default";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#isExpanded()
	 */
	@Override
	public boolean isExpanded() {
		return this.expanded;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#isLeaf()
	 */
	@Override
	public boolean isLeaf() {
		return getWrapped().isLeaf();
	}

	@Override
	public boolean isPartialSelected() {
		// partial selection is not supported
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#isSelectable()
	 */
	@Override
	public boolean isSelectable() {
		return this.selectable;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#isSelected()
	 */
	@Override
	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#setExpanded(boolean)
	 */
	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#setParent(org.primefaces.model.TreeNode)
	 */
	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public void setPartialSelected(boolean partialSelected) {
		// partial selection is not supported
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#setSelectable(boolean)
	 */
	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.primefaces.model.TreeNode#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Hash and equality use only the wrapped user object, so two wrappers of the same data are
	 * equal; expanded, selected and parent state are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a TelbetixTree.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TelbetixTree other = (TelbetixTree) obj;
		// Two wrappers with null data count as equal.
		if (getData() == null) {
			if (other.getData() != null) {
				return false;
			}
		} else if (!getData().equals(other.getData())) {
			return false;
		}
		return true;
	}

}
