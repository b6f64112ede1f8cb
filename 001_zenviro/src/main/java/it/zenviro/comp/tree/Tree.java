/*
 * Tree component of type TRE that holds a title, a text content and a root TelbetixTreeNode, all
 * readable and writable.
 */
package it.zenviro.comp.tree;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class Tree extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private String title = "Albero";
	/**
	 * This field is declared before content, so it is already set when content's initializer runs.
	 * Its value is from 0 to 99, which gives defaults such as "Dati Albero42".
	 */
	int contentSuffix = (int) (Math.random() * 100);
	private String content = "Dati Albero"+contentSuffix;
	private TelbetixTreeNode root;
	
	@Override
	public TelbetixUIComponent.ComponentType getComponentType() {
		return TelbetixUIComponent.ComponentType.TRE;
	}

	public String getContent() {
		return content;
	}
	public TelbetixTreeNode getRoot() {
		return root;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
