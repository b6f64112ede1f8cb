/*
 * Extends Swing's DefaultMutableTreeNode with state for loading children lazily. That state is the
 * query string that produces the children, whether they were retrieved, whether to cache them, and
 * a type label that defaults to "default". While hiding is on, children() and getChildren report
 * nothing and isLeaf is true. The children stay attached through the inherited add and remove
 * methods, so toggling visibility shows them again without another query.
 */
package it.zenviro.transformer.tree;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing tree node holding a TelbetixObject whose children can be hidden, so it shows as a leaf
 * without losing them.
 */
public class TelbetixTreeNode extends DefaultMutableTreeNode {
   private static final String DEFAULT = "default";
   private static final long serialVersionUID = 1L;

   /**
    * New nodes start hidden, so a freshly built node looks like a leaf until it is unhidden.
    */
   private boolean hidingChildren = true;
   /**
    * Only stored and exposed here; nothing in this class reads it to change behavior.
    */
   private boolean cacheChildren = true;
   private boolean childrenRetrieved;
   private String childrenAsFun;
   private String type = DEFAULT;

   public TelbetixTreeNode() {
      super();
   }

   public TelbetixTreeNode(TelbetixObject userObject) {
      super(userObject);
   }

   public TelbetixTreeNode(TelbetixObject userObject, boolean allowsChildren) {
      super(userObject, allowsChildren);
   }
   public TelbetixTreeNode(TelbetixObject userObject,boolean allowsChildren,String type){
      super(userObject,allowsChildren);
      this.type = type;
   }

   @Override
   public Enumeration<TelbetixTreeNode> children() {
      if (isHidingChildren()) {
         return Collections.enumeration(Collections.<TelbetixTreeNode>emptyList());
      }
      return super.children();
   }

   public List<TelbetixTreeNode> getChildren() {
      // Returns an unmodifiable snapshot; adding or removing children later does not change a list
      // already returned.
      return Collections.unmodifiableList(Collections.list(children()));
   }

   public String getChildrenAsFun() {
      return childrenAsFun;
   }
   
   public String getType(){
      return type;
   }

   @Override
   public TelbetixObject getUserObject() {
      return (TelbetixObject)super.getUserObject();
   }

   public boolean isCacheChildren() {
      return cacheChildren;
   }

   public boolean isChildrenRetrieved() {
      return childrenRetrieved;
   }

   public boolean isHidingChildren() {
      return hidingChildren;
   }

   @Override
   public boolean isLeaf() {
      // A hidden node is a leaf even with children: a hidden node with three children reports
      // true, and after toggleVisibility it reports false.
      return isHidingChildren() || super.isLeaf();
   }
   
   public boolean isOfType(String nodeType) {
        // Exact, case-sensitive match against the stored type, which is "default" unless set.
        return this.getType().equals(nodeType);
    }

   public void setCacheChildren(boolean cacheChildren) {
      this.cacheChildren = cacheChildren;
   }

   public void setChildrenAsFun(String childrenAsFun) {
      this.childrenAsFun = childrenAsFun;
   }

   public void setChildrenRetrieved(boolean childrenRetrieved) {
      this.childrenRetrieved = childrenRetrieved;
   }

   public void setHidingChildren(boolean hidingChildren) {
      if (this.hidingChildren != hidingChildren) {
         this.hidingChildren = hidingChildren;
      }
   }
   
   public void setType(String type){
      this.type = type;
   }

   public void toggleVisibility() {
      setHidingChildren(!isHidingChildren());
   }

   @Override
   public String toString() {
      // Without a user object the inherited text is used; otherwise the tree label is the
      // TelbetixObject's own text.
      if (null == getUserObject()) {
         return super.toString();
      }
      return getUserObject().toString();
   }
   
}
