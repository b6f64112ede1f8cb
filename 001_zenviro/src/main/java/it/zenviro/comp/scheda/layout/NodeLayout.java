package it.zenviro.comp.scheda.layout;

import it.zenviro.data.IdentifiableComponent;

import java.util.LinkedList;
import java.util.List;

/**
 * Node of a layout tree rendered as an HTML table. Children keep insertion order, and horizontal
 * means the children sit side by side in columns.
 */
public class NodeLayout implements Layout {
	private static final long serialVersionUID = 1L;
	private String id;
	private final List<NodeLayout> children =  new LinkedList<NodeLayout>();
	private boolean horizontal;
	private boolean isHorizontalSet = false;
	private String dim;
	private int colspan;
	private int rowspan;
	private NodeLayout parent;
	private IdentifiableComponent comp;
	
	{
		// Each cell spans one row and one column unless set otherwise.
		colspan = 1;
		rowspan = 1;
	}
	public List<NodeLayout> getChildren() {
		return children;
	}
	
	public int getColspan() {
		return colspan;
	}
	
	public IdentifiableComponent getComponent() {
		return comp;
	}
	
	public String getDim() {
		return dim;
	}
	
	public boolean getHasChildren() {
		return !getChildren().isEmpty();
	}
	
	public String getId() {
		return id;
	}
	
	public NodeLayout getParent() {
		return parent;
	}
	
	public int getRowspan() {
		return rowspan;
	}
	
	/**
	 * Restituisce la dimensione da applicare all'elemento TD.
	 * In una tabella la dimensione deve essere assegnata agli elementi in modo
	 * perpendicolare alla dimensione del contenitore (TR), quindi:
	 * 
	 * 1. LayoutOrientation HORIZZONTAL => i figli sono in colonne.
	 *    Di conseguenza la dimensione DEVE essere assegnata alle colonne 
	 *    (width sui TD) e la dimensione in altezza NON deve essere rispettata.
	 * 
	 * 2. LayoutOrientation VERTICAL => i figli sono in riga. 
	 *    Di conseguenza la dimensione DEVE essere assegnata alla riga e
	 *    la dimensione in larghezza NON deve essere rispettata.
	 * 
	 * Proprietà CSS impattate: 'width' per i TD, 'height' per gli TR. 
	 * 
	 */
	public String getTDStyleDimension() {
		// No dim means no inline style. With dim set, the node must have a parent, because the
		// parent's orientation is read next.
		if (null == getDim()) 
			return "";
		String width;
		
		// 1. TD => width
		if (getParent().isHorizontal() ) { 
			// Assegnata al TD
			width = getDim();
		} else {
			// Inizializzo alla MAX larghezza possibile. 
			width = "100%"; 
		}
		
		// With dim "30%" under a horizontal parent, this gives "width: 30%;". Under a vertical
		// parent it gives "width: 100%;".
		return String.format("width: %s;", width);
	}
	/**
	 * Restituisce la dimensione da applicare all'elemento TR.
	 */
	public String getTRStyleDimension() {
		if (null == getDim()) 
			return "";
		String height;
		
		// 1. TR => height
		if (getParent().isHorizontal()) {
			// Tutti i TR saranno dell'altezza del contenitore
			height = "100%";
		} else {
			// I TR saranno delle dimensioni definite rispettivamente ai TD
			height = getDim();
		}
		
		return String.format("height: %s;", height);
	}
	
	public boolean isHorizontal() {
		return horizontal;
	}
	
	public void setColspan(int colspan) {
		this.colspan = colspan;
	}
	public void setComponent(IdentifiableComponent component) {
		comp = component;
	}
	public void setDim(String dim) {
		this.dim = dim;
	}
	
	public void setHorizontal(boolean horizontal) {
		// This is checked only when assertions are enabled. Repeating the same value passes, but a
		// different value after the first call fails.
		assert !isHorizontalSet || this.horizontal == horizontal: "Ambiguos orientation";
		
		isHorizontalSet = true;
		this.horizontal = horizontal;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Clearing the flag lets the orientation be changed without tripping the assert in
	 * setHorizontal.
	 */
	public void setIsHorizontalSet(boolean isHorizontalSet) {
		this.isHorizontalSet = isHorizontalSet;
	}
	public void setParent(NodeLayout parent) {
		this.parent = parent;
	}
	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}
	
	@Override
	public String toString() {
		// The parent is printed by id only, which avoids recursing up the tree.
		return "NodeLayout{" +
				"id: " + getId() +
				", horizontal: " + isHorizontal() +
				", dim: " + getDim() +
				", parent: " + ((null == getParent()) ? null : getParent().getId()) + 
				"}";
	}
}
