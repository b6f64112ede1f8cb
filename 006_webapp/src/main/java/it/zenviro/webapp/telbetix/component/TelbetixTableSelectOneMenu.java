/*
 * A JSF naming-container component that turns its "items" attribute, a list of row maps keyed by
 * column name, into the list for a select menu. Unless doNotOrder is true, getTelbetixItems first
 * puts the items into a TreeSet ordered by the valueKey column. That also drops rows whose values
 * compare equal. It then re-sorts the rows by the labelKey column, or keeps the code order when
 * orderBy is "CODE". Both comparators read the attributes on every comparison, so the attributes
 * must be set before items are requested.
 */
package it.zenviro.webapp.telbetix.component;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent(value = "telbetixTableSelectOneMenu")
public class TelbetixTableSelectOneMenu extends UIComponentBase implements NamingContainer {
	
	private static final String FAMILY = "javax.faces.NamingContainer";
	private static final String ITEMS_ATTRIBUTE_NAME = "items";
	private static final String LABEL_KEY_ATTRIBUTE_NAME = "labelKey";
	private static final String VALUE_KEY_ATTRIBUTE_NAME = "valueKey";
	private static final String ORDER_BY_ATTRIBUTE_NAME = "orderBy";
	private static final String DO_NOT_ORDER_BY_ATTRIBUTE_NAME = "doNotOrder";
	private static final String CODE = "CODE";
	/*
	 * Order by LABEL (text), default
	 */
	private final Comparator<Map<String, TelbetixObject>> COMPARATOR = 
			new Comparator<Map<String, TelbetixObject>>() {
		@Override
		public int compare(Map<String, TelbetixObject> o1,	Map<String, TelbetixObject> o2) {
			final String columnName = getColumnToOrderBy();
			final TelbetixObject telbetixObject1 = o1.get(columnName);
			final TelbetixObject telbetixObject2 = o2.get(columnName);
			if (null != telbetixObject1 
					&& null != telbetixObject2) {
				
				return telbetixObject1.compareTo(telbetixObject2);
			}
			throw new IllegalArgumentException("Verify label's key or value's key! "
							+ "Now is: " + columnName);
		}
	};
	
	/*
	 * Order by CODE 
	 */
	private final Comparator<Map<String, TelbetixObject>> CODE_COMPARATOR = 
			new Comparator<Map<String, TelbetixObject>>() {
		@Override
		public int compare(Map<String, TelbetixObject> o1, Map<String, TelbetixObject> o2) {
				
			final String columnName = (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME);
			final TelbetixObject telbetixObject1 = o1.get(columnName);
			final TelbetixObject telbetixObject2 = o2.get(columnName);
			if(null != telbetixObject1
					&& null != telbetixObject2) {
				
				return telbetixObject1.compareTo(telbetixObject2);
			}
			throw new IllegalArgumentException("Verify value's key! "
						+ "Now is: " + columnName);
		}
	};
	
	private String getColumnCodeName() {
		return (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME);
	}

	String getColumnToOrderBy() {
		final String orderBy = (String) getAttributes().get(ORDER_BY_ATTRIBUTE_NAME);
		// orderBy must be exactly "CODE" to select the value column; any other value, or none,
		// selects labelKey.
		return CODE.equals(orderBy) ? 
						getColumnCodeName() : (String) getAttributes().get(LABEL_KEY_ATTRIBUTE_NAME);
	}
	
	/*
	 * Avoid to order
	 */
	private Boolean getDoNotOrder() {
		// A missing attribute counts as false; a value that is not a Boolean fails the cast with
		// ClassCastException.
		return (Boolean) 
					(null == getAttributes().get(DO_NOT_ORDER_BY_ATTRIBUTE_NAME) ? 
							Boolean.FALSE/*Default*/ : getAttributes().get(DO_NOT_ORDER_BY_ATTRIBUTE_NAME));
	}

	@Override
	public String getFamily() {
		return FAMILY;	}

	@SuppressWarnings("unchecked")
	public List<Map<String, TelbetixObject>> getTelbetixItems() {
		
		final List<Map<String, TelbetixObject>> items = 
				(List<Map<String, TelbetixObject>>) getAttributes().get(ITEMS_ATTRIBUTE_NAME);
		
		// Stays null when the items attribute is absent, so the caller receives null rather than
		// an empty list.
		List<Map<String, TelbetixObject>> sortedList = null;
		if (null != items) {
			// Copying keeps the attribute's own list from being reordered; when doNotOrder is
			// true, this copy is returned in the original order.
			sortedList = new ArrayList<Map<String, TelbetixObject>>(
					items);
			
			if (!getDoNotOrder()) {
				// Ordina per chiave
				final Set<Map<String, TelbetixObject>> set = 
						new TreeSet<Map<String, TelbetixObject>>(CODE_COMPARATOR);
				set.addAll(items);
				sortedList = new ArrayList<Map<String, TelbetixObject>>(set);
				// Ordina per la colonna di default LABEL
				if (!getColumnCodeName().equals(getColumnToOrderBy())) {
					Collections.sort(sortedList, COMPARATOR);
				}
			}
		}
		
		return sortedList;
	}
}
