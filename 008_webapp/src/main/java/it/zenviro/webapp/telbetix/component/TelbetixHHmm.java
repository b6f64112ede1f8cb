package it.zenviro.webapp.telbetix.component;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

/**
 * Custom component that allows the user to choose an hour and minute.
 */
@FacesComponent("telbetixHHmm")
public class TelbetixHHmm extends UIComponentBase implements NamingContainer {

  /**
   * The naming container family, so child ids are scoped under this component.
   */
  private static final String FAMILY = "javax.faces.NamingContainer";

  private static final String VALUE_ATTRIBUTE_NAME = "value";

  private static final String COLUMN_NAME = "columnName";

  @Override
  public String getFamily() {
    return FAMILY;
  }

  /**
   * @return the hour of the bound value in format HH.
   */
  public String getHours() {
    return parseHours(retrieveObject());
  }

  /**
   * @return the minute of the bound value in format mm.
   */
  public String getMinutes() {
    return parseMinutes(retrieveObject());
  }

  /**
   * @param hours the hour to set on the bound value.
   */
  public void setHours(String hours) {
    set(retrieveObject(), hours, Calendar.HOUR_OF_DAY);
  }

  /**
   * @param minutes the minute to set on the bound value.
   */
  public void setMinutes(String minutes) {
    set(retrieveObject(), minutes, Calendar.MINUTE);
  }

  /**
   * @param telbetixObject The TelbetixObject we are working on.
   * @param value The value of the hour or minute.
   * @param type Set if we are working on hours or minutes.
   */
  private static void set(TelbetixObject telbetixObject, String value, int type) {
    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
    df.applyPattern("00");
    try {
      Number num = df.parse(value);

      final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
      Date date = simpleDateFormat.parse(telbetixObject.getCodice());
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // Calendar is lenient, so out-of-range values roll over. Example: 1230 with minutes "75"
      // becomes 1315.
      calendar.set(type, num.intValue());

      telbetixObject.setCodice(simpleDateFormat.format(calendar.getTime()));

    }
    catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * @return The object contained in the given cell.
   */
  @SuppressWarnings("unchecked")
  private TelbetixObject retrieveObject() {
    Map<String, TelbetixObject> map = (Map<String, TelbetixObject>) getAttributes().get(VALUE_ATTRIBUTE_NAME);
    String columnName = (String) getAttributes().get(COLUMN_NAME);

    return map.get(columnName);
  }

  /**
   * @param telbetixObject the TelbetixObject I am interested in.
   * @return the desired hour point of time in format HH.
   */
  private static String parseHours(TelbetixObject telbetixObject) {
    return parse(telbetixObject, Calendar.HOUR_OF_DAY);
  }

  /**
   * @param telbetixObject the TelbetixObject I am interested in.
   * @return the desired minute point of time in format mm.
   */
  private static String parseMinutes(TelbetixObject telbetixObject) {
    return parse(telbetixObject, Calendar.MINUTE);
  }

  /**
   * @param telbetixObject the TelbetixObject I am interested in.
   * @param type the unit of interest of the point of time.
   * @return the desired portion of the point of time as a string.
   */
  private static String parse(TelbetixObject telbetixObject, int type) {
    String hours = "";
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
    BigDecimal bigDecimal = telbetixObject.asNumber();
    // Pads to four digits so HHmm can parse short numbers. Example: 930 becomes "0930", giving
    // hour 09 and minute 30.
    df.applyPattern("0000");
    String formattedBD = df.format(bigDecimal);

    try {
      Date date = simpleDateFormat.parse(formattedBD);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);

      int theHour = calendar.get(type);
      DecimalFormat hourFormat = (DecimalFormat) NumberFormat.getNumberInstance();
      hourFormat.applyPattern("00");
      hours = hourFormat.format(theHour);
    }
    catch (ParseException e) {
      e.printStackTrace();
    }

    return hours;
  }
}
