/*
 * Turns a table row into a text key and back. mapToString writes each column name and the
 * canonical form of its value, both URL-encoded, joined by '&' and '='. Because URLEncoder turns
 * '&' and '=' into %26 and %3D, stringToMap can split on them safely. It then decodes each part
 * and wraps the decoded value text in a new TelbetixObject. Reading uses a LinkedHashMap, so the
 * columns come back in key order.
 */
package it.zenviro.webapp.telbetix.primefaces;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Row keys: a table row written as text, and read back into an equal row.
 * 
 */
final class MapUtil {

    private static final String UTF_8 = "UTF-8";

    private MapUtil() {
    }

    // column=canonical form pairs joined by '&', both URL-encoded; a null cell has no '='
    static String mapToString(Map<String, TelbetixObject> row) {
        StringBuilder key = new StringBuilder();
        try {
            for (Map.Entry<String, TelbetixObject> cell : row.entrySet()) {
                // A separator goes before every cell except the first.
                key.append(key.length() == 0 ? "" : "&").append(URLEncoder.encode(cell.getKey(), UTF_8));
                // An empty canonical form still writes '=' and reads back as a TelbetixObject of
                // "". Only a null value writes no '='.
                if (null != cell.getValue()) {
                    key.append('=').append(URLEncoder.encode(cell.getValue().getCanonicalForm(), UTF_8));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The JDK always supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return key.toString();
    }

    static Map<String, TelbetixObject> stringToMap(String key) {
        Map<String, TelbetixObject> row = new LinkedHashMap<String, TelbetixObject>();
        try {
            // Without this check, "".split("&") would give one empty cell and put a "" column
            // mapped to null.
            for (String cell : key.isEmpty() ? new String[0] : key.split("&")) {
                int equals = cell.indexOf('=');
                // Example: "a=b%26c&d" gives a → TelbetixObject("b&c") and d → null.
                row.put(URLDecoder.decode(equals < 0 ? cell : cell.substring(0, equals), UTF_8),
                        equals < 0 ? null : new TelbetixObject(URLDecoder.decode(cell.substring(equals + 1), UTF_8)));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }
}
