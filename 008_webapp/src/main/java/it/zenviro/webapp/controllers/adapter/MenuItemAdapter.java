/*
 * Adapts a nested-set Node of MenuItem to the PrimeFaces TreeNode interface so a menu tree can be
 * rendered. Child adapters are built again from the wrapped node on every getChildren call and
 * then merged into the stored list. That merge works because equality and hash code depend only on
 * the unwrapped data, so a fresh adapter matches an earlier one for the same item. Expanded
 * (default true), selected, selectable (default true) and row key live only in the adapter. The
 * type is always "default", partial selection is always false, and the matching setters do
 * nothing.
 */
package it.zenviro.webapp.controllers.adapter;

import it.zenviro.webapp.menu.model.MenuItem;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.code_factory.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class MenuItemAdapter implements TreeNode, Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
    private Node<MenuItem>           wrapped;
    private boolean                  expanded          = true;
    private boolean                  selected;
    private boolean                  selectable        = true;
    private TreeNode                 parent;
    private String                   rowKey;
    /**
     * Holds the adapters already handed out, so their UI state survives later getChildren calls.
     */
    private List<TreeNode>           children          = new LinkedList<TreeNode>();

	public MenuItemAdapter(Node<MenuItem> node)
	{
		wrapped = node;
	}

	public void clearParent()
	{
	}

	@Override
	public boolean equals(Object obj)
	{
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MenuItemAdapter other = (MenuItemAdapter) obj;
        // Adapters are equal when their unwrapped data is equal or both are null; parent and UI
        // state are ignored.
        if (getData() == null) {
            if (other.getData() != null)
                return false;
        }
        else if (!getData().equals(other.getData()))
            return false;
        return true;
	}

	/**
	 * Counts the wrapped node's children directly without building or merging adapters.
	 */
	public int getChildCount()
	{
		return getWrapped().getChildren().size();
	}

	@Override
    public List<TreeNode> getChildren()
    {
		 // Each call creates a new adapter, with this as parent, for every wrapped child.
		 List<TreeNode> nodes = getWrapped().getChildren().stream().map(node -> {
		      TreeNode treeNode = new MenuItemAdapter(node);
		      treeNode.setParent(this);
		      return treeNode;
		     }).collect(Collectors.toList());
		 // the adapters already given keep their place and their expanded, selected and row key
		 // state; children gone drop out, new ones go at the end
		 children.retainAll(nodes);
		 // Example: stored [A, B] and wrapped children now [B, C]: retainAll leaves [B], this
		 // leaves [C], and the result is [B, C] with the old B adapter kept.
		 nodes.removeAll(children);
		 children.addAll(nodes);
		 return children;
	}

	@Override
    public Object getData()
    {
        return getWrapped().unwrap();
    }

	public TreeNode getParent()
	{
		return parent;
	}

	public String getRowKey()
	{
		return rowKey;
	}

	public String getType()
	{
		return "default";
	}

	public Node<MenuItem> getWrapped()
	{
		return wrapped;
	}

	@Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash code uses only the data, consistent with equals.
        result = prime * result + (getData() == null ? 0 : getData().hashCode());
        return result;
    }

	public boolean isExpanded()
	{
		return expanded;
	}

	public boolean isLeaf()
	{
		// Calls getChildren, so asking for leaf status also syncs the stored children.
		return getChildren().isEmpty();
	}

	public boolean isPartialSelected()
	{
		return false;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public void setParent(TreeNode parent)
	{
		this.parent = parent;
	}

	public void setPartialSelected(boolean partialSelected)
	{
	}

	public void setRowKey(String rowKey)
	{
		this.rowKey = rowKey;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setType(String type)
	{
	}

	public void setWrapped(Node<MenuItem> wrapped)
	{
		this.wrapped = wrapped;
	}


}
