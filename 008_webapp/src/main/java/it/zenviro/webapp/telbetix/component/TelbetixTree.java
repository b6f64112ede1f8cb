/*
 * Adapts a TelbetixTreeNode to the PrimeFaces TreeNode interface so the node hierarchy can be
 * shown in a PrimeFaces tree. Data, leaf state and child count come straight from the wrapped
 * node, while the expanded, selected, selectable and parent values live only in the wrapper. Child
 * wrappers are built lazily by getChildren and cached, each pointing back to this wrapper as its
 * parent. Equality and hashing rest on the data object alone.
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

public class TelbetixTree implements TreeNode, Serializable {

  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = Logger.getLogger(TelbetixTree.class.getCanonicalName());

  private TelbetixTreeNode wrapped;
  private boolean expanded = false;

  private boolean selected;

  private boolean selectable = true;

  private TreeNode parent;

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
   * @param wrapped the wrapped to set
   */
  public void setWrapped(TelbetixTreeNode wrapped) {
    this.wrapped = wrapped;
    // Clearing the cache makes the next getChildren call build wrappers for the new node's
    // children, so flags set on the old child wrappers are dropped.
    this.children = null;
  }

  @Override
  public int getChildCount() {
    // Reads the wrapped node's children directly, so it neither builds nor uses the cached child
    // wrappers.
    return getWrapped().getChildren().size();
  }

  @Override
  public List<TreeNode> getChildren() {
    // The wrappers are built on the first call and given again on the next ones, so expanded and
    // selected flags set on the children are kept.
    if (children != null) {
      return children;
    }
    List<TreeNode> nodes =
        CollectionUtils.<TelbetixTreeNode, TreeNode>collectFromCollectionToList(getWrapped().getChildren(),
            new Transformer<TelbetixTreeNode, TreeNode>() {
              
              @Override
              public TreeNode transform(TelbetixTreeNode toBeTransfomed) {
                
                TreeNode treeNode = new TelbetixTree(toBeTransfomed);
                treeNode.setParent(TelbetixTree.this);
                toBeTransfomed.setHidingChildren(false);
                
                return treeNode;
              }
            });

    // The cached list stays in use until setWrapped clears it, so children added to the wrapped
    // node later show up in getChildCount but not here.
    children = nodes;
    return nodes;
  }

  @Override
  public TelbetixObject getData() {
    // A user object that is not a TelbetixObject throws ClassCastException.
    return (TelbetixObject) getWrapped().getUserObject();
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public String getType() {
    // All nodes report the type default, so a single PrimeFaces treeNode template renders every
    // one of them.
    return "default";
  }

  @Override
  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public boolean isLeaf() {
    return getWrapped().isLeaf();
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

  /**
   * Hash and equality depend only on getData, so two wrappers around equal user objects are equal
   * even at different places in the tree; getData's cast also runs here.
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
    if (getClass() != obj.getClass()) {
      return false;
    }
    TelbetixTree other = (TelbetixTree) obj;
    // Two wrappers whose data are both null count as equal.
    if (getData() == null) {
      if (other.getData() != null) {
        return false;
      }
    }
    else if (!getData().equals(other.getData())) {
      return false;
    }
    return true;
  }
}
