package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

/**
 * An embeddable class to convert a {@code TelbetixObject} into a localized
 * formatted {@code String}. The main method in this class is {@code format}
 * which is overloaded to be used using different parameters that influence the
 * output.
 * <p>
 * Numbers ({@code NR}), dates ({@code D8*YYMD}) and times ({@code I1} with
 * parameter 2 or 3) are interpreted in a specific way, while all other objects
 * are converted to {@code String} using their code.
 * <p>
 * In this class a {@code TelbeTix} Data item with {@code tipo = "D8"} and
 * {@code parametro = "*YYMD"} is converted to a date without the time
 * component, according to the chosen locale.
 *
 */
@Named
@ApplicationScoped
public class TelbetixObjectFormatter {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(TelbetixObjectFormatter.class.getName());

    /**
     * Pattern for converting big decimal into string.
     */
    private static final String NUMBER_PATTERN = "#,##0.#####;-#,##0.#####";

    /**
     * No grouping separator, so the text can be typed back into an input; 1234.5 gives "1234,5" in
     * Italian against "1.234,5" with NUMBER_PATTERN.
     */
    private static final String NUMBER_PATTERN_FOR_INPUT = "#0.#####;-#0.#####";

    private static final String dd_MM_yyyy = "dd/MM/yyyy";

    /**
     * Current locale.
     */
    private Locale locale;

    /**
     * Constructor with default locale.
     */
    public TelbetixObjectFormatter() {
        locale = Locale.ITALY;
    }

    /**
     * Returns "" for null. Null digit limits keep the pattern's 0 to 5 fraction digits; with 2 and
     * 2, 1234.5 gives "1.234,50" in Italian.
     */
    private static String toString(final BigDecimal bigDecimal, final Locale locale, final Integer minimumFractionDigits, final Integer maximumFractionDigits) {
        String result = "";
        if (null != bigDecimal) {

            final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
            df.applyPattern(NUMBER_PATTERN);
            if (null != minimumFractionDigits) {
                df.setMinimumFractionDigits(minimumFractionDigits);
            }

            if (null != maximumFractionDigits) {
                df.setMaximumFractionDigits(maximumFractionDigits);
            }
            result = df.format(bigDecimal);
        }
        return result;
    }

    /**
     * Always uses the instance locale, never one passed per call.
     */
    public String bigDecimalToStringForInput(final BigDecimal bigDecimal) {
        String result = "";
        if (null != bigDecimal) {
            final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
            df.applyPattern(NUMBER_PATTERN_FOR_INPUT);
            result = df.format(bigDecimal);
        }
        return result;
    }

    @Deprecated
    public String format(final TelbetixObject telbetixObject) {
        return format(telbetixObject, getLocale(), null, null);
    }

    /**
     * Formats the object found in the row under the code of the column as a
     * localized human readable {@code String}.
     *
     * @param column the column of the cell
     * @param row the row of the cell
     * @param locale the locale to use
     * @return the localized human readable string
     */
    public String formatCell(final Column column, final Map<String, TelbetixObject> row, final Locale locale) {
        return formatCell(column, row, locale, null);
    }

    /**
     * Formats the object found in the row under the code of the column as a
     * localized human readable {@code String}.
     *
     * @param column the column of the cell
     * @param row the row of the cell
     * @param locale the locale to use
     * @param loocupBehaviour if true, numbers use the Italian locale and dates the dd/MM/yyyy pattern
     * @return the localized human readable string
     */
    public String formatCell(final Column column, final Map<String, TelbetixObject> row, final Locale locale, final Boolean loocupBehaviour) {
        final TelbetixObject telbetixObject = row.get(column.getCode());
        return formatObjCell(column, telbetixObject, locale, loocupBehaviour);
    }

    /**
     * Formats a {@code TelbetixObject} of a {@code Column} as a localized human
     * readable {@code String}.
     *
     * @param column the column of the cell
     * @param telbetixObject the object to format
     * @param locale the locale to use
     * @return the localized human readable string
     */
    public String formatObjCell(final Column column, final TelbetixObject telbetixObject, final Locale locale) {
        return formatObjCell(column, telbetixObject, locale, null);
    }

    /**
     * Formats a {@code TelbetixObject} of a {@code Column} as a localized human
     * readable {@code String}. The number of fraction digits is taken from the
     * {@code LUN} of the column or, if not given there, from the maximum number
     * of decimal digits found in the column.
     *
     * @param column the column of the cell
     * @param telbetixObject the object to format
     * @param locale the locale to use
     * @param loocupBehaviour if true, numbers use the Italian locale and dates the dd/MM/yyyy pattern
     * @return the localized human readable string
     */
    public String formatObjCell(final Column column, final TelbetixObject telbetixObject, final Locale locale, final Boolean loocupBehaviour) {
        Integer max_min_digits;
        final String lun = column.getLun();
        // LUN wins over the column's widest decimal count, and the same value is used as both
        // minimum and maximum so the column lines up; LUN "15;2" gives two digits.
        max_min_digits = getMinimumAndMaximumDigits(lun);
        if (null == max_min_digits) {
            max_min_digits = column.getMaxDecimalDigitsNumberFound();
        }

        return format(telbetixObject, locale, max_min_digits, max_min_digits, loocupBehaviour);
    }

    /**
     * Parses the {@code LUN} String to determine the minimum and maximum fraction digits: the
     * text after the first semicolon is read as that number.
     * <p>
     * Returns {@code null} if no semicolon is found or nothing follows it.
     *
     * @param lun the {@code LUN} of the column
     * @return the fraction digits to be used when formatting the content of a column, {@code null}
     * if not specified.
     */
    private static Integer getMinimumAndMaximumDigits(final String lun) {
        Integer integer = null;
        final int index = lun.indexOf(';');
        if (index > -1) {
            final String sub = lun.substring(index + 1);
            if (!sub.isEmpty()) {
                integer = new Integer(sub);
            }
        }
        return integer;
    }

    public String format(final TelbetixObject telbetixObject, final Locale aLocale) {
        return format(telbetixObject, aLocale, null, null);
    }

    public String format(final TelbetixObject telbetixObject, final Locale aLocale, final Integer minimumFractionDigits, final Integer maximumFractionDigits) {
        return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, null);
    }

    public String formatObject(final TelbetixObject telbetixObject, final Locale aLocale, final Integer minimumFractionDigits, final Integer maximumFractionDigits, final Boolean loocupBehaviour) {
        return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour);
    }

    /**
     * Converts a {@code TelbetixObject} to {@code String}. The current implementation does the
     * conversion for numbers, dates, and {@code I1} times, using the code of the object as fallback.
     *
     * @param telbetixObject the object to be formatted
     * @param aLocale the locale to use, the current locale if {@code null}
     * @param minimumFractionDigits minimum fraction digits for numbers, or {@code null}
     * @param maximumFractionDigits maximum fraction digits for numbers, or {@code null}
     * @param loocupBehaviour if true, numbers use the Italian locale and dates the dd/MM/yyyy pattern
     * @return a human readable representation of the object
     */
    public String format(final TelbetixObject telbetixObject, final Locale aLocale, final Integer minimumFractionDigits, final Integer maximumFractionDigits, final Boolean loocupBehaviour) {
        final Locale formatLocale = null == aLocale ? getLocale() : aLocale;
        String objAsString = "";
        if (telbetixObject.getTelbetixClass().getTipo().equals("NR") && !telbetixObject.getCodice().trim().isEmpty()) { // NR element
            objAsString = toString(telbetixObject.asNumber(), null != loocupBehaviour && loocupBehaviour ? Locale.ITALY : formatLocale, minimumFractionDigits, maximumFractionDigits);
        } else if ("D8*YYMD".equals(telbetixObject.getTelbetixClass().getTipo() + telbetixObject.getTelbetixClass().getParametro()) && !telbetixObject.getCodice().isEmpty()) { // specialized settings for dates
            if (!"0".equals(telbetixObject.getCodice()) && !"00000000".equals(telbetixObject.getCodice())) {
                final Date date = telbetixObject.asDate();
                if (null != date) {
                    final DateFormat dateFormat = null != loocupBehaviour && loocupBehaviour ? dd_MM_yyyy_formatter.get() : DateFormat.getDateInstance(DateFormat.SHORT, formatLocale);
                    objAsString = dateFormat.format(date);
                }
            }
        } else if ("I1".equals(telbetixObject.getTelbetixClass().getTipo())) {
            if ("2".equals(telbetixObject.getTelbetixClass().getParametro())) {
                objAsString = format_I12(telbetixObject);
            } else if ("3".equals(telbetixObject.getTelbetixClass().getParametro())) {
                objAsString = format_I13(telbetixObject);
            } else {
                LOGGER.warning(new StringBuilder().append("Formatting for object \"").append(telbetixObject.getCanonicalForm()).append("\" ").append("not implemented yet").toString());
            }
        } else { // fallback case : use the code of the object
            objAsString = telbetixObject.getCodice();
        }
        return objAsString;
    }

    /**
     * One instance per thread because SimpleDateFormat holds mutable state and this
     * application-scoped bean is shared across requests.
     */
    private static final ThreadLocal<SimpleDateFormat> dd_MM_yyyy_formatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(dd_MM_yyyy);
        }
    };

    /**
     * The code must be numeric. It is read as HHmmss padded to six digits, so 93015 becomes
     * "093015" and then "09:30:15"; a parse failure gives "".
     */
    private static String format_I12(final TelbetixObject telbetixObject) {
        String objAsString = "";
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
        final BigDecimal bigDecimal = telbetixObject.asNumber();
        df.applyPattern("000000");

        final String formattedBD = df.format(bigDecimal);
        try {
            final Date date = simpleDateFormat.parse(formattedBD);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

            objAsString = dateFormat.format(date);

        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return objAsString;
    }

    /**
     * Same as format_I12 with HHmm: 930 becomes "0930" and then "09:30".
     */
    private static String format_I13(final TelbetixObject telbetixObject) {
        String objAsString = "";
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
        final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
        final BigDecimal bigDecimal = telbetixObject.asNumber();
        df.applyPattern("0000");

        final String formattedBD = df.format(bigDecimal);
        try {
            final Date date = simpleDateFormat.parse(formattedBD);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            objAsString = dateFormat.format(date);

        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return objAsString;
    }

    /**
     * Returns "" unless the row exists, the index is non-negative, the table knows the column and
     * the row holds its object. A previous column with IO "G" adds " G_Cell C_" plus that column's
     * code in the row, such as " G_Cell C_X1".
     */
    public static String getCellClass(final TelbetixTable telbetixTable, final Map<String, TelbetixObject> row, final Column column, final Integer rowIndexVar) {
        String clazz = "";
        if (null != row && null != rowIndexVar && rowIndexVar > -1 && null != telbetixTable.getColumnByName(column.getCode())) {
            final TelbetixObject telbetixObject = row.get(column.getCode());
            if (null != telbetixObject) {
                clazz = getClass(telbetixObject);
                final Column prevColumn = telbetixTable.getPrevColumn(column.getCode());
                if (null != prevColumn && prevColumn.getIO().equals("G")) {
                    if (null == row.get(prevColumn.getCode())) {
                        LOGGER.warning("Table and row are probably :" + telbetixTable + " : " + row);
                    } else {
                        clazz += " G_Cell C_" + row.get(prevColumn.getCode()).getCodice();
                    }
                }
            }
        }
        return clazz;
    }

    public static String getClassForColumn(final Column column) {
        if (null != column && column.getOgg().startsWith("NR")) {
            return "number";
        }
        return "";
    }

    /**
     * NR "---" gives infiniteNumber before any numeric check. Other NR codes, non-numeric ones
     * included, give negativeNumber or number. Any other non-blank tipo gives obj, and a null or
     * blank tipo gives "".
     */
    public static String getClass(final TelbetixObject telbetixObject) {

        if (null != telbetixObject) {
            final TelbetixClass telbetixClass = telbetixObject.getTelbetixClass();
            if ("NR".equals(telbetixClass.getTipo())) {
                if ("---".equals(telbetixObject.getCodice())) {
                    return "infiniteNumber";
                }
                return isNegative(telbetixObject) ? "negativeNumber" : "number";

            } else if (null != telbetixClass.getTipo() && !"".equals(telbetixClass.getTipo().trim())) {
                return "obj";
            }
        }

        return "";
    }

    /**
     * Codes asNumber cannot read count as not negative.
     */
    private static boolean isNegative(final TelbetixObject telbetixObject) {
        boolean isNegative = false;
        final BigDecimal number = telbetixObject.asNumber();
        if (null != number) {
            isNegative = number.compareTo(BigDecimal.ZERO) < 0;
        }
        return isNegative;

    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The bean is application scoped, so this locale is shared by every caller that passes no
     * locale.
     */
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }
}
