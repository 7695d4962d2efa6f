/*
 * Splits the part of a link after the first '?' into a map of parameter names and values.
 */
package com.belbetro.xiaozhenai.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 链接里 "?" 后的参数: "a.amr?time=7" 得 {time=7}
 */
public class CRequest {

    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        // A null url or one without '?' gives an empty map.
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return mapRequest;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 needs a non-empty key. "x?a=1&b&&=2" gives a=1, b with "", and "=2" kept
            // whole as a key with ""; the empty item is skipped, and a repeated key keeps its last
            // value.
            if (eq > 0) {
                mapRequest.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                mapRequest.put(pair, "");
            }
        }
        return mapRequest;
    }
}
