/*
 * Builds a key=value string from a map, in the same order every time.
 */
package com.zeus.sdk.tools;

import java.util.Map;
import java.util.TreeMap;

public class MapSignature {

    /**
     * 按key排序，拼成 key=value&key=value
     */
    public static String buildSortedStr(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural order, so {b=2, a=1} gives a=1&b=2, and
        // an empty map gives an empty string.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
