/*
 * Splits URL strings by hand at '?', '&' and '=', with no percent-decoding. extractQuery takes the
 * text between the first and second '?', parseQueryParams turns it into a map, and getUrlPath
 * returns the text before the first '?'.
 */
package com.belbetro.xiaozhenai.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    private static String extractQuery(String url) {
        url = url.trim(); // 1. 去除首尾空格
        String[] urlArr = url.split("[?]"); // 2. 按？分割
        // Null for a trimmed string of one character or less, or one with no '?'.
        if (url.length() <= 1 || urlArr.length <= 1) {
            return null;
        }
        String query = urlArr[1];
        if (query != null) { // 3. 获取？后面的query部分
            return query;
        }
        return null;
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String query = extractQuery(url); // 4. 提取query
        if (query == null) {
            return map;
        }
        String[] pairs = query.split("[&]"); // 5. 按&分割所有参数
        for (String param : pairs) {
            String[] kv = param.split("[=]"); // 6. 再按=分割键值对
            // For "p?x=1&y&x=3" the map gets x=3 and y="", since later duplicates overwrite. For
            // "a=b=c" only b is kept.
            if (kv.length > 1) {
                map.put(kv[0], kv[1]);
            } else {
                String key = kv[0];
                if (key.isEmpty()) {
                    continue;
                }
                map.put(key, "");
            }
        }
        return map;
    }

    public static String getUrlPath(String url) {
        url = url.trim();
        String[] urlArr = url.split("[?]");
        // A URL without '?' gives null, not the whole string: "h/p?x=1" gives "h/p", while "h/p"
        // gives null.
        if (url.length() <= 0 || urlArr.length <= 1) {
            return null;
        }
        String path = urlArr[0];
        if (path != null) {
            return path;
        }
        return null;
    }


}
