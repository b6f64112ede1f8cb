/*
 * Component of type UNK that holds a name and raw XML data as plain strings.
 */
package it.zenviro.comp.unknown;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;

public class UnknownComponent extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String xmlData;

	@Override
	public TelbetixUIComponent.ComponentType getComponentType() {
		return TelbetixUIComponent.ComponentType.UNK;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * The title combines a fixed prefix with the component's id.
	 */
	public String getTitle() {
		// An id of "7" gives the title "ButtonList7".
		return "ButtonList" + getId();
	}
	public String getXmlData() {
		return xmlData;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}
}
