/*
 * Backs a JSF dropdown that gives its page a sorted copy of the rows passed in its items
 * attribute. Each row maps column names to TelbetixObject cells, and rows are ordered by the cell
 * under the column named in the labelKey attribute, using TelbetixObject's own compareTo.
 */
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
 * A select one menu that displays a dropdown of values from a list of TelbetixTable's row.
 */
@FacesComponent("telbetixTableSelectOneMenu")
public class TelbetixTableSelectOneMenu extends UIComponentBase implements NamingContainer {

  private static final String FAMILY = "javax.faces.NamingContainer";

  private static final String ITEMS_ATTRIBUTE_NAME = "items";

  private static final String LABEL_KEY_ATTRIBUTE_NAME = "labelKey";

  private static final String VALUE_KEY_ATTRIBUTE_NAME = "value";
  
  /**
   * The comparator reads labelKey on every comparison, so it always uses the attribute's current
   * value; it is an instance field because it needs this component's getAttributes.
   */
  private final Comparator<Map<String, TelbetixObject>> COMPARATOR = new Comparator<Map<String, TelbetixObject>>() {

    @Override
    public int compare(Map<String, TelbetixObject> o1, Map<String, TelbetixObject> o2) {
      String columnName = (String) getAttributes().get(LABEL_KEY_ATTRIBUTE_NAME);

      TelbetixObject telbetixObject1 = o1.get(columnName);
      TelbetixObject telbetixObject2 = o2.get(columnName);
      
      // If either row lacks that column, or labelKey names no column, the whole sort stops with an
      // IllegalArgumentException that shows the key.
      if (null != telbetixObject1 && null != telbetixObject2) {
        return telbetixObject1.compareTo(telbetixObject2);
      }
      
      throw new IllegalArgumentException("Verify label's key! Now is: " + columnName);
    }
    
  };
  
  @Override
  public String getFamily() {
    return FAMILY;
  }

  /**
   * @return the list of items that should be available in this menu.
   */
  @SuppressWarnings("unchecked")
  public List<Map<String, TelbetixObject>> getTelbetixItems() {
    List<Map<String, TelbetixObject>> items =
        (List<Map<String, TelbetixObject>>) getAttributes().get(ITEMS_ATTRIBUTE_NAME);

    // Without an items attribute the method returns null rather than an empty list; otherwise it
    // sorts a copy, so the caller's list keeps its order.
    List<Map<String, TelbetixObject>> sortedList = null;
    if (null != items) {
      sortedList = new ArrayList<Map<String, TelbetixObject>>(items);
      Collections.sort(sortedList, COMPARATOR);

    }

    return sortedList;
  }
}
