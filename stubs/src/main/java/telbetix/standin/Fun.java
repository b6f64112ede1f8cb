// Part of the Telbetix stand-in (stands in for the ERP server): reads the FUN text.
package telbetix.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses a FUN, a sequence of {@code NAME(content)} groups, into named fields (see
 * {@link TelbetixStandIn} for the field names).
 */
final class Fun {

    private Fun() {
    }

    /**
     * Returns the fields of the FUN text, or null when it is not a sequence of groups.
     */
    static Map<String, String> parse(String text) {
        Map<String, String> groups = text == null ? null : groups(text);
        if (groups == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> group : groups.entrySet()) {
            String name = group.getKey();
            String value = unescape(group.getValue());
            fields.put(name, value);
            if (name.equals("F")) {
                split(fields, name, value, "component", "service", "method");
            } else if (name.matches("[0-9]+")) {
                split(fields, name, value, "tipo", "parametro", "codice");
            } else {
                Map<String, String> inner = groups(group.getValue());
                if (inner != null) {
                    for (Map.Entry<String, String> field : inner.entrySet()) {
                        fields.put(name + "." + field.getKey(), unescape(field.getValue()));
                    }
                }
            }
        }
        return fields;
    }

    /**
     * Returns the field's value, "" when it is absent.
     */
    static String field(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /**
     * Splits the value on its first semicolons into {@code name.part} fields.
     */
    private static void split(Map<String, String> fields, String name, String value, String... parts) {
        String[] values = value.split(";", parts.length);
        for (int i = 0; i < values.length; i++) {
            fields.put(name + "." + parts[i], values[i]);
        }
    }

    /**
     * Returns each group's name and raw content (escapes kept), in text order, or null when the
     * text is not a sequence of groups. Escaped parentheses do not count for the nesting.
     */
    private static Map<String, String> groups(String text) {
        Map<String, String> groups = new LinkedHashMap<>();
        int i = 0;
        while (true) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (i == text.length()) {
                return groups;
            }
            int open = text.indexOf('(', i);
            String name = open < 0 ? "" : text.substring(i, open);
            if (!name.matches("[^\\s()\\\\]+")) {
                return null;
            }
            int depth = 1;
            for (i = open + 1; i < text.length() && depth > 0; i++) {
                char ch = text.charAt(i);
                if (ch == '\\') {
                    i++;
                } else if (ch == '(') {
                    depth++;
                } else if (ch == ')') {
                    depth--;
                }
            }
            if (depth > 0) {
                return null;
            }
            groups.put(name, text.substring(open + 1, i - 1));
        }
    }

    /**
     * Removes the backslash of each {@code \(}, {@code \)} and {@code \\} escape.
     */
    private static String unescape(String raw) {
        StringBuilder value = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char ch = raw.charAt(i);
            if (ch == '\\' && i + 1 < raw.length()) {
                ch = raw.charAt(++i);
            }
            value.append(ch);
        }
        return value.toString();
    }
}
