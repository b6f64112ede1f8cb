// The Telbetix stand-in: stands in for the ERP server (outside code that can't be had). It
// answers FUN strings in this JVM from an embedded H2 database, every reply computed from the data.
package telbetix.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * Answers a FUN from a data set.
 * <p>
 * <b>Data set</b> {@code <name>}: an in-memory H2 database, created once per JVM from the
 * class path resources {@code telbetix/<name>/schema.sql} then {@code data.sql} (UTF-8), and
 * answered by {@code telbetix/<name>/catalogue.properties} (UTF-8). A name without
 * {@code schema.sql} is unknown. When the catalogue says {@code database=file}, the database is
 * instead the file {@code telbetix_<name>.mv.db} in the working directory, which keeps its records
 * across restarts and is built from the two scripts only when it does not exist yet.
 * <p>
 * <b>FUN fields</b>: {@code F(component;service;method) 1(tipo;parametro;codice) P(..) INPUT(..)}
 * gives {@code F.component}, {@code F.service}, {@code F.method}; {@code 1.tipo},
 * {@code 1.parametro}, {@code 1.codice} (likewise 2, 3...); every group gives its whole content
 * under its name ({@code P}, {@code INPUT}), and, when that content is itself a list of
 * {@code KEY(value)} groups, {@code P.KEY} / {@code INPUT.KEY}. Escapes {@code \( \) \\} are
 * removed. {@code USER} is the connected user. An absent field reads as "".
 * <p>
 * <b>Catalogue</b>, keyed by {@code <key>} = {@code <service>.<method>} of F(..):
 * <ul>
 * <li>{@code <key>.kind} = {@code table} | {@code tree} | {@code write} | {@code pdf}.</li>
 * <li>{@code <key>.sql}: one statement with {@code ?} markers; {@code <key>.params}: the
 * comma-separated FUN fields bound to the markers, in order, as strings. {@code ${FIELD}} in any
 * statement is replaced by the field's text: only for an SQL fragment that the app itself builds
 * and sends (e.g. a WHERE condition); every value goes through {@code params}.</li>
 * <li>table: the reply columns are the result columns in order, their labels the codes (quote
 * them: {@code "J$CRAG"}). {@code <key>.column.<COD>=Txt|Ogg|Lun|IO|Fill} gives a column's
 * metadata, else {@code column.<COD>} (for every key); missing or empty fields default to the
 * code, "", "", "O", "". A Txt holding '|' (a line break) needs all five fields. {@code ${FIELD}}
 * in metadata is replaced by the field's text (e.g. Ogg {@code ${1.tipo}${1.parametro}}).
 * Values: null is "", DECIMAL is written {@code 1.234,50} (trailing '-' when negative), DATE is
 * written yyyyMMdd, anything else as its text. Optional {@code <key>.documents=<COD>}: each
 * non-empty value of that column names a file of the data set,
 * {@code telbetix/<name>/documents/<value>}, copied when missing to the same relative path in the
 * documents folder (system property {@code telbetix.document.root}, default
 * {@code documents} in the working directory).</li>
 * <li>tree: the result columns TIPO, PARAMETRO, CODICE, TESTO, EXEC (optional) and PARENT (the
 * CODICE of the parent; null or "" at the top level); objects nest accordingly, in result order.</li>
 * <li>write, in one transaction: {@code <key>.check} (+ {@code .check.params}), optional, a query
 * of error rows: if it returns any row, that table is the reply and nothing is written;
 * {@code <key>.key} (+ {@code .key.params}), optional, a query whose first value becomes the field
 * {@code KEY}; then {@code <key>.sql} (+ {@code .params}), {@code <key>.sql.2} (+
 * {@code .params.2}), ... in order; {@code <key>.reply} (+ {@code .reply.params}), optional, the
 * query of the reply table (else a table with no columns and no rows). Column metadata as for
 * tables.</li>
 * <li>pdf: {@code <key>.lines} (+ {@code .lines.params}), the rows of a one-page PDF (first
 * value a label, second its value, more ignored; the first row is the title), and
 * {@code <key>.file} (+ {@code .file.params}), whose first value is the PDF's path relative to
 * the FTP store (system property {@code telbetix.ftp.root}, default
 * {@code ftp} in the working directory); when both return rows the PDF is written there. The
 * reply is {@code <key>.sql} as a table.</li>
 * </ul>
 * An unknown service.method, a bad FUN or an SQL error gives an error reply with the reason.
 */
public final class TelbetixStandIn {

    private static final Map<String, DataSet> DATA_SETS = new HashMap<>();
    private static final Pattern FIELD_TEXT = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * An initialised data set: its database and its catalogue.
     */
    private static final class DataSet {

        final JdbcDataSource database = new JdbcDataSource();
        final Properties catalogue = new Properties();
    }

    private TelbetixStandIn() {
    }

    /**
     * Initialises the data set on first use.
     *
     * @throws IllegalArgumentException if the data set is unknown
     */
    public static void open(String name) throws IOException, SQLException {
        dataSet(name);
    }

    /**
     * Returns the reply XML to the FUN, run for the user on the data set.
     */
    public static String answer(String name, String user, String funText) {
        Map<String, String> fun = Fun.parse(funText);
        if (fun == null) {
            return Reply.error("Bad FUN: " + funText);
        }
        fun.put("USER", user == null ? "" : user);
        String service = Fun.field(fun, "F.service");
        String key = service + "." + Fun.field(fun, "F.method");
        try {
            DataSet dataSet = dataSet(name);
            Properties catalogue = dataSet.catalogue;
            try (Connection connection = dataSet.database.getConnection()) {
                switch (catalogue.getProperty(key + ".kind", "")) {
                    case "table":
                        Table table = query(connection, catalogue, key + ".sql", key + ".params", fun);
                        publish(name, catalogue.getProperty(key + ".documents"), table);
                        return table(funText, service, catalogue, key, table, fun);
                    case "tree":
                        return Reply.tree(funText, service, tree(query(connection, catalogue, key + ".sql", key + ".params", fun)));
                    case "write":
                        return write(connection, funText, service, catalogue, key, fun);
                    case "pdf":
                        return pdf(connection, funText, service, catalogue, key, fun);
                    default:
                        return Reply.error("Unknown function " + key);
                }
            }
        } catch (Exception e) {
            return Reply.error(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private static synchronized DataSet dataSet(String name) throws IOException, SQLException {
        DataSet dataSet = DATA_SETS.get(name);
        if (dataSet == null) {
            URL schema = resource(name, "schema.sql");
            if (schema == null) {
                throw new IllegalArgumentException("Unknown data set " + name);
            }
            dataSet = new DataSet();
            URL catalogue = resource(name, "catalogue.properties");
            if (catalogue != null) {
                try (Reader reader = new InputStreamReader(catalogue.openStream(), StandardCharsets.UTF_8)) {
                    dataSet.catalogue.load(reader);
                }
            }
            String database = "telbetix_" + name;
            boolean file = "file".equals(dataSet.catalogue.getProperty("database"));
            boolean build = !file || !Files.exists(Paths.get(database + ".mv.db"));
            dataSet.database.setURL((file ? "jdbc:h2:./" + database + ";AUTO_SERVER=TRUE" : "jdbc:h2:mem:" + database) + ";DB_CLOSE_DELAY=-1");
            try (Connection connection = dataSet.database.getConnection()) {
                for (URL script : build ? new URL[] {schema, resource(name, "data.sql")} : new URL[0]) {
                    if (script != null) {
                        try (Reader reader = new InputStreamReader(script.openStream(), StandardCharsets.UTF_8)) {
                            RunScript.execute(connection, reader);
                        }
                    }
                }
            }
            DATA_SETS.put(name, dataSet);
        }
        return dataSet;
    }

    /**
     * Finds a data set file with this class's loader, else with the thread's context loader.
     */
    private static URL resource(String name, String file) {
        String path = "telbetix/" + name + "/" + file;
        URL url = TelbetixStandIn.class.getClassLoader().getResource(path);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return url != null || context == null ? url : context.getResource(path);
    }

    private static String write(Connection connection, String funText, String service, Properties catalogue, String key, Map<String, String> fun)
            throws SQLException {
        connection.setAutoCommit(false);
        try {
            if (catalogue.containsKey(key + ".check")) {
                Table errors = query(connection, catalogue, key + ".check", key + ".check.params", fun);
                if (!errors.rows.isEmpty()) {
                    connection.rollback();
                    return table(funText, service, catalogue, key, errors, fun);
                }
            }
            if (catalogue.containsKey(key + ".key")) {
                Table keys = query(connection, catalogue, key + ".key", key + ".key.params", fun);
                fun.put("KEY", keys.rows.isEmpty() ? "" : keys.rows.get(0)[0]);
            }
            for (int n = 1; catalogue.containsKey(key + ".sql" + suffix(n)); n++) {
                try (PreparedStatement statement = prepare(connection, catalogue, key + ".sql" + suffix(n), key + ".params" + suffix(n), fun)) {
                    statement.executeUpdate();
                }
            }
            Table reply = catalogue.containsKey(key + ".reply") ? query(connection, catalogue, key + ".reply", key + ".reply.params", fun) : new Table();
            connection.commit();
            return table(funText, service, catalogue, key, reply, fun);
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        }
    }

    /**
     * Writes the record's lines into a one-page PDF in the FTP store, then answers the reply table.
     */
    private static String pdf(Connection connection, String funText, String service, Properties catalogue, String key, Map<String, String> fun)
            throws SQLException, IOException {
        Table lines = query(connection, catalogue, key + ".lines", key + ".lines.params", fun);
        Table file = query(connection, catalogue, key + ".file", key + ".file.params", fun);
        if (!lines.rows.isEmpty() && !file.rows.isEmpty()) {
            Pdf.write(below(folder("telbetix.ftp.root", "ftp"), file.rows.get(0)[0]), lines.rows);
        }
        return table(funText, service, catalogue, key, query(connection, catalogue, key + ".sql", key + ".params", fun), fun);
    }

    /**
     * Copies the data set's documents named in the column to the documents folder, when missing.
     */
    private static void publish(String name, String column, Table table) throws IOException {
        if (column == null) {
            return;
        }
        Path root = folder("telbetix.document.root", "documents");
        for (String[] row : table.rows) {
            String file = table.value(row, column.trim());
            Path target = file.isEmpty() ? null : below(root, file);
            URL source = target == null ? null : resource(name, "documents/" + file);
            if (source != null && !Files.exists(target)) {
                Files.createDirectories(target.getParent());
                try (InputStream in = source.openStream()) {
                    Files.copy(in, target);
                } catch (FileAlreadyExistsException e) {
                    // copied meanwhile by another request
                }
            }
        }
    }

    /**
     * Returns the folder named by the system property, else the named folder in the working
     * directory.
     */
    private static Path folder(String property, String name) {
        String folder = System.getProperty(property, name);
        return Paths.get(folder).toAbsolutePath().normalize();
    }

    /**
     * Returns the relative path resolved in the folder; refuses a path that leaves it.
     */
    private static Path below(Path folder, String relative) {
        Path path = folder.resolve(relative).normalize();
        if (!path.startsWith(folder) || path.equals(folder)) {
            throw new IllegalArgumentException("Path outside " + folder + ": " + relative);
        }
        return path;
    }

    /**
     * Returns the suffix of the n-th write statement: "", ".2", ".3"...
     */
    private static String suffix(int n) {
        return n == 1 ? "" : "." + n;
    }

    /**
     * Writes a table reply, with each column's metadata from the catalogue.
     */
    private static String table(String funText, String service, Properties catalogue, String key, Table table, Map<String, String> fun) {
        List<String[]> columns = new ArrayList<>();
        for (String code : table.codes) {
            String[] column = {code, code, "", "", "O", ""};
            String metadata = catalogue.getProperty(key + ".column." + code, catalogue.getProperty("column." + code));
            if (metadata != null) {
                metadata = fill(metadata, fun);
                String[] fields = metadata.split("\\|", -1);
                int extra = Math.max(0, fields.length - 5);
                fields[extra] = String.join("|", Arrays.copyOfRange(fields, 0, extra + 1));
                for (int i = 0; i < 5 && extra + i < fields.length; i++) {
                    if (!fields[extra + i].isEmpty()) {
                        column[i + 1] = fields[extra + i];
                    }
                }
            }
            columns.add(column);
        }
        return Reply.table(funText, service, columns, table.rows);
    }

    /**
     * Nests the rows of a tree query under their parents.
     */
    private static List<Reply.Node> tree(Table table) {
        Map<String, Reply.Node> byCode = new HashMap<>();
        List<Reply.Node> nodes = new ArrayList<>();
        for (String[] row : table.rows) {
            Reply.Node node = new Reply.Node(table.value(row, "TIPO"), table.value(row, "PARAMETRO"), table.value(row, "CODICE"),
                    table.value(row, "TESTO"), table.value(row, "EXEC"));
            byCode.put(node.values[2], node);
            nodes.add(node);
        }
        List<Reply.Node> roots = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            Reply.Node parent = byCode.get(table.value(table.rows.get(i), "PARENT"));
            (parent == null ? roots : parent.children).add(nodes.get(i));
        }
        return roots;
    }

    /**
     * A query result: the column labels and the rows of values as reply text.
     */
    private static final class Table {

        final List<String> codes = new ArrayList<>();
        final List<String[]> rows = new ArrayList<>();

        String value(String[] row, String code) {
            int i = codes.indexOf(code);
            return i < 0 ? "" : row[i];
        }
    }

    private static Table query(Connection connection, Properties catalogue, String sqlKey, String paramsKey, Map<String, String> fun) throws SQLException {
        try (PreparedStatement statement = prepare(connection, catalogue, sqlKey, paramsKey, fun);
                ResultSet result = statement.executeQuery()) {
            Table table = new Table();
            ResultSetMetaData metaData = result.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                table.codes.add(metaData.getColumnLabel(i));
            }
            while (result.next()) {
                String[] row = new String[table.codes.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = text(result.getObject(i + 1));
                }
                table.rows.add(row);
            }
            return table;
        }
    }

    /**
     * Prepares a catalogue statement and binds its FUN fields as string parameters.
     */
    private static PreparedStatement prepare(Connection connection, Properties catalogue, String sqlKey, String paramsKey, Map<String, String> fun)
            throws SQLException {
        // ${FIELD} joins the app's own SQL fragment into the statement; values are never joined.
        PreparedStatement statement = connection.prepareStatement(fill(catalogue.getProperty(sqlKey), fun));
        int marker = 0;
        for (String field : catalogue.getProperty(paramsKey, "").split(",")) {
            if (!field.trim().isEmpty()) {
                statement.setString(++marker, Fun.field(fun, field.trim()));
            }
        }
        return statement;
    }

    /**
     * Returns the text with each {@code ${FIELD}} replaced by the field's text.
     */
    private static String fill(String text, Map<String, String> fun) {
        Matcher matcher = FIELD_TEXT.matcher(text);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(filled, Matcher.quoteReplacement(Fun.field(fun, matcher.group(1))));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    /**
     * Returns a value as reply text: null is "", a decimal 1.234,50 (trailing '-' when negative),
     * a date yyyyMMdd.
     */
    private static String text(Object value) {
        if (value instanceof BigDecimal) {
            BigDecimal number = (BigDecimal) value;
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            DecimalFormat format = new DecimalFormat("#,##0", symbols);
            format.setMinimumFractionDigits(Math.max(0, number.scale()));
            format.setMaximumFractionDigits(Math.max(0, number.scale()));
            return format.format(number.abs()) + (number.signum() < 0 ? "-" : "");
        }
        if (value instanceof java.sql.Date) {
            return ((java.sql.Date) value).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        }
        return value == null ? "" : value.toString();
    }
}
