package it.zenviro.webapp.telbetix.component;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

/**
 * A composite component to select an item from list (based on an underlying table).
 */
@FacesComponent("telbetixTableSelectOneMenu")
public class TelbetixTableSelectOneMenu extends UIComponentBase implements NamingContainer {

    /** The Constant FAMILY. */
    private static final String FAMILY = javax.faces.component.UINamingContainer.COMPONENT_FAMILY;

    /** The Constant ITEMS_ATTRIBUTE_NAME. */
    private static final String ITEMS_ATTRIBUTE_NAME = "items";

    /** The Constant LABEL_KEY_ATTRIBUTE_NAME. */
    private static final String LABEL_KEY_ATTRIBUTE_NAME = "labelKey";

    /** The Constant VALUE_KEY_ATTRIBUTE_NAME. */
    private static final String VALUE_KEY_ATTRIBUTE_NAME = "valueKey";

    /** The Constant ORDER_BY_ATTRIBUTE_NAME. */
    private static final String ORDER_BY_ATTRIBUTE_NAME = "orderBy";

    /** The Constant CODE. */
    private static final String CODE = "CODE";

    /**
     * Compares the items by the value or label column, as chosen by the orderBy attribute.
     */
    private final Comparator<Map<String, TelbetixObject>> COMPARATOR = new Comparator<Map<String, TelbetixObject>>() {

        @Override
        public int compare(Map<String, TelbetixObject> o1, Map<String, TelbetixObject> o2) {
            // Read on every compare: orderBy "CODE" sorts on the valueKey column, any other or
            // missing orderBy on the labelKey column.
            String columnName = getColumnToOrderBy();

            TelbetixObject telbetixObject1 = o1.get(columnName);
            TelbetixObject telbetixObject2 = o2.get(columnName);

            // A row lacking the chosen column aborts the whole sort; a single-row list is never
            // compared, so it passes unchecked.
            if (null == telbetixObject1 || null == telbetixObject2) {
                throw new IllegalArgumentException("Verify label's key! Now is: " + columnName);
            }

            return telbetixObject1.compareTo(telbetixObject2);
        }

        private String getColumnToOrderBy() {
            String orderBy = (String) getAttributes().get(ORDER_BY_ATTRIBUTE_NAME);
            String columnName = CODE.equals(orderBy) ? (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME) : (String) getAttributes()
                    .get(LABEL_KEY_ATTRIBUTE_NAME);
            return columnName;
        }

    };

    @Override
    public String getFamily() {
        return FAMILY;
    }

    /**
     * Gets the items, sorted.
     *
     * @return the sorted list, or null if there are no items
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, TelbetixObject>> getTelbetixItems() {
        // The cast is unchecked; elements of another type fail only when compared, not here.
        List<Map<String, TelbetixObject>> items = (List<Map<String, TelbetixObject>>) getAttributes().get(ITEMS_ATTRIBUTE_NAME);
        List<Map<String, TelbetixObject>> sortedList = null;
        if (null != items) {
            // the new list
            sortedList = new ArrayList<Map<String, TelbetixObject>>(items);
            // Sorting a copy leaves the attribute's list untouched; the sort is stable, so rows
            // with equal keys keep their input order.
            Collections.sort(sortedList, COMPARATOR);
        }

        // Null only when no items attribute is set; an empty list gives an empty list.
        return sortedList;
    }

}
