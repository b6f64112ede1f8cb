/*
 * Chart component that turns a TelbetixTable into one value group per row. When setupAxe is set,
 * axis and series columns are chosen by matching column codes against setupAxe and setupSeries.
 * Otherwise they are chosen by each column's fill matching "ASSE" or "SERIE". getValues pairs each
 * value of the first axis column with the numbers read from every series column in the same row.
 * It parses text that uses dots for thousands and a comma for decimals.
 */
package it.zenviro.comp.graph;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chart component that builds its axis and series from the columns of a TelbetixTable.
 */
public class Graph extends BasicTelbetixUIComponent {

    /**
     * One chart point: the axis value as its label, plus one number and one series label per
     * series column, in series order.
     */
    public static class GraphValues {

        private String columnDesc = "";
        private List<BigDecimal> values = new ArrayList<>();
        private List<String> seriesLabel = new ArrayList<>();

        public GraphValues(String axis, List<BigDecimal> serie, List<String> seriesLabel) {

            this.columnDesc = axis;
            this.values = serie;
            this.seriesLabel = seriesLabel;
        }

        public String getColumnDesc() {
            return columnDesc;
        }

        public List<String> getSeriesLabel() {
            return seriesLabel;
        }

        public List<BigDecimal> getValues() {
            return values;
        }

        public void setColumnDesc(String columnDesc) {
            this.columnDesc = columnDesc;
        }

        public void setSeriesLabel(List<String> seriesLabel) {
            this.seriesLabel = seriesLabel;
        }

        public void setValues(List<BigDecimal> value) {
            this.values = value;
        }
    }

    public static enum GraphType {

        PIE,
        HBAR,
        UNK
    }

    private static final long serialVersionUID = 1L;

    /**
     * Ranges from 0 to 99. It is declared before content so that it is already set when content's
     * initializer reads it.
     */
    int contentSuffix = (int) (Math.random() * 100);
    private String title = "Grafico";

    private String content = "Dati Grafico" + contentSuffix;
    private TelbetixTable data = null;
    private String dataAsFun;
    private final String X_VALUE_NAME = "ASSE";
    private final String Y_VALUE_NAME = "SERIE";
    private String action;
    private String target;
    private GraphType type;
    /**
     * When non-null, switches column selection from fill matching to code matching for both the
     * axis and the series.
     */
    private String setupAxe;
    private String setupSeries;

    private void createAxisWithFill(String filter, ArrayList<Column> axis) {
        TelbetixTable d = getData();

        if (null != d) {
            for (Column c : d.getColumns()) {
                // Fill must equal the filter exactly and is case-sensitive, so only columns with
                // fill "ASSE" go to the axis and only columns with fill "SERIE" go to the series.
                if (c.getFill().equals(filter)) {
                    axis.add(c);

                }
            }
        }
    }

    private void createAxisWithSetup(String filter, ArrayList<Column> axis) {
        TelbetixTable d = getData();
        String f = null;

        if (null != d) {
            for (Column c : d.getColumns()) {
                // The filter picks which setup code to match: "ASSE", in any case, selects
                // setupAxe, and anything else selects setupSeries. Every column whose code equals
                // that value is added.
                if (filter.equalsIgnoreCase(X_VALUE_NAME)) {
                    f = setupAxe;
                } else {
                    f = setupSeries;
                }
                if (c.getCode().equals(f)) {
                    axis.add(c);

                }
            }
        }
    }

    private List<Column> filterAxisSeries(String filter) {
        ArrayList<Column> axis = new ArrayList<>();
        if (getSetupAxe() != null) {
            createAxisWithSetup(filter, axis);
        } else {
            createAxisWithFill(filter, axis);

        }
        return axis;
    }

    public String getAction() {
        return action;
    }

    public List<Column> getAxis() {
        return filterAxisSeries(X_VALUE_NAME);
    }

    @Override
    public ComponentType getComponentType() {
        return TelbetixUIComponent.ComponentType.CHA;
    }

    public String getContent() {
        return content;
    }

    public TelbetixTable getData() {
        return data;
    }

    public String getDataAsFun() {
        return dataAsFun;
    }

    public List<Column> getSeries() {
        return filterAxisSeries(Y_VALUE_NAME);
    }

    public String getSetupAxe() {
        return setupAxe;
    }

    public String getSetupSeries() {
        return setupSeries;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public GraphType getType() {
        return type;
    }

    /**
     * Returns an empty list when no axis column is found, which includes the case where no data is
     * set.
     */
    public List<GraphValues> getValues() {
        List<Column> axis = getAxis();
        List<Column> series = getSeries();

        List<GraphValues> g = new ArrayList<>();
        if (axis.size() > 0) {
            // Only the first matching axis column supplies the x values, even when several columns
            // match.
            List<TelbetixObject> xValue = data.getColumnValues(axis.get(0).getCode());
            Map<Column, List<TelbetixObject>> valoriSerie = new HashMap<>();
            for (Column s : series) {
                valoriSerie.put(s, data.getColumnValues(s.getCode()));
            }
            List<BigDecimal> values = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            String val = null;
            int i = 0;
            // i is the row index shared by the axis values and every series column, so row i of
            // each series pairs with axis value i.
            for (TelbetixObject v : xValue) {
                // New lists are made for each row so that each GraphValues owns its own numbers
                // and labels.
                values = new ArrayList<>();
                labels = new ArrayList<>();
                for (Column c : series) {
                    val = valoriSerie.get(c).get(i).getCodice();
                    val = normalizeValue(val);
                    // new BigDecimal throws NumberFormatException if the normalized text is not a
                    // plain decimal number.
                    values.add(new BigDecimal(val));
                    labels.add(c.getText());
                }
                g.add(new GraphValues(v.getCodice(), values, labels));
                i++;
            }
        }
        return g;
    }

    private String normalizeValue(String val) {
        boolean negative = false;
        // A leading or trailing minus marks a negative number. It is removed with the other minus
        // signs below and put back in front.
        if (val.startsWith("-") || val.endsWith("-")) {
            negative = true;
        }
        // Example: for "1.234,5-", removing the dots gives "1234,5-", the comma becomes a point to
        // give "1234.5-", and dropping the minus gives "1234.5". The sign is then restored as
        // "-1234.5".
        String value = val.replaceAll("\\.", "").replaceAll(",", ".").replaceAll("-", "");

        // Empty input becomes "0", and a lone "-" ends up as "-0", which BigDecimal accepts.
        if (value.isEmpty()) {
            value = "0";
        }

        if (negative) {
            value = "-" + value;
        }

        return value;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(TelbetixTable data) {
        this.data = data;
    }

    public void setDataAsFun(String dataAsFun) {
        this.dataAsFun = dataAsFun;
    }

    public void setSetupAxe(String setupAxe) {
        this.setupAxe = setupAxe;
    }

    public void setSetupSeries(String setupSeries) {
        this.setupSeries = setupSeries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(GraphType type) {
        this.type = type;
    }
}
