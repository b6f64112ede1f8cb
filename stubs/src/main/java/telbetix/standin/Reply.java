// Part of the Telbetix stand-in (stands in for the ERP server): writes its XML replies.
package telbetix.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the table, tree and error replies in the form the connector and the transformers read.
 */
final class Reply {

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Base>";
    private static final String[] COLUMN_ATTRIBUTES = {"Cod", "Txt", "Ogg", "Lun", "IO", "Fill"};
    private static final String[] NODE_ATTRIBUTES = {"Tipo", "Parametro", "Codice", "Testo", "Exec"};

    /**
     * One tree object: Tipo, Parametro, Codice, Testo, Exec, and its children.
     */
    static final class Node {

        final String[] values;
        final List<Node> children = new ArrayList<>();

        Node(String... values) {
            this.values = values;
        }
    }

    private Reply() {
    }

    static String error(String reason) {
        return HEAD + "<Messaggi><Messaggio Livello=\"90\" Tipo=\"ERR\"" + attribute("Testo", reason) + "/></Messaggi></Base>";
    }

    /**
     * Writes a table.
     *
     * @param columns per column: Cod, Txt, Ogg, Lun, IO, Fill
     * @param rows the values of each row, in column order
     */
    static String table(String fun, String service, List<String[]> columns, List<String[]> rows) {
        StringBuilder xml = new StringBuilder(HEAD);
        xml.append("<Service").append(attribute("Funzione", fun)).append(attribute("Servizio", service));
        xml.append(" TSep=\".\" DSep=\",\"/><Griglia>");
        for (String[] column : columns) {
            xml.append("<Colonna");
            for (int i = 0; i < COLUMN_ATTRIBUTES.length; i++) {
                xml.append(attribute(COLUMN_ATTRIBUTES[i], column[i]));
            }
            xml.append("/>");
        }
        xml.append("</Griglia><Righe>");
        for (String[] row : rows) {
            // The values are joined with '|', so a '|' inside a value becomes '/'.
            StringBuilder fld = new StringBuilder();
            for (int i = 0; i < row.length; i++) {
                fld.append(i == 0 ? "" : "|").append(row[i].replace('|', '/'));
            }
            xml.append("<Riga").append(attribute("Fld", fld.toString())).append("/>");
        }
        return xml.append("</Righe></Base>").toString();
    }

    /**
     * Writes a tree of objects; an empty Exec is left out.
     */
    static String tree(String fun, String service, List<Node> roots) {
        StringBuilder xml = new StringBuilder(HEAD);
        xml.append("<Service").append(attribute("Funzione", fun)).append(attribute("Servizio", service)).append("/><Oggetti>");
        nodes(xml, roots);
        return xml.append("</Oggetti></Base>").toString();
    }

    private static void nodes(StringBuilder xml, List<Node> nodes) {
        for (Node node : nodes) {
            xml.append("<Oggetto");
            for (int i = 0; i < NODE_ATTRIBUTES.length; i++) {
                if (i < 4 || !node.values[i].isEmpty()) {
                    xml.append(attribute(NODE_ATTRIBUTES[i], node.values[i]));
                }
            }
            xml.append('>');
            nodes(xml, node.children);
            xml.append("</Oggetto>");
        }
    }

    /**
     * Returns {@code  name="value"} with the value escaped for an XML attribute; control
     * characters other than tab, line feed and carriage return are dropped.
     */
    private static String attribute(String name, String value) {
        StringBuilder xml = new StringBuilder(" ").append(name).append("=\"");
        for (char ch : (value == null ? "" : value).toCharArray()) {
            switch (ch) {
                case '&':
                    xml.append("&amp;");
                    break;
                case '<':
                    xml.append("&lt;");
                    break;
                case '>':
                    xml.append("&gt;");
                    break;
                case '"':
                    xml.append("&quot;");
                    break;
                case '\t':
                case '\n':
                case '\r':
                    xml.append("&#").append((int) ch).append(';');
                    break;
                default:
                    if (ch >= ' ') {
                        xml.append(ch);
                    }
            }
        }
        return xml.append('"').toString();
    }
}
