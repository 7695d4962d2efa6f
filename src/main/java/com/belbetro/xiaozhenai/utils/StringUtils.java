/*
 * Null-tolerant string, list and array helpers: emptiness checks, comma joining, splitting, and
 * pulling seconds out of duration text.
 */
package com.belbetro.xiaozhenai.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String pStr) {
        // Null and "" count as empty; whitespace does not.
        return pStr == null || pStr.equals("");
    }

    public static boolean isEmptyList(List<String> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmptyArray(String[] arr) {
        return arr == null || arr.length == 0;
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static List<String> asList(String[] arr) {
        return Arrays.asList(arr);
    }

    public static String joinList(List<String> list) {
        String result = "";
        if (isEmptyList(list)) return result;
        for (int i = 0; i < list.size(); i++) {
            // Each item gets a leading comma and the first comma is stripped: ["a","b"] gives
            // ",a,b" then "a,b"; null items become "null".
            result += "," + list.get(i);
        }
        return result.replaceFirst(",", "");
    }


    public static String joinArray(String[] arr) {
        String result = "";
        if (isEmptyArray(arr)) return result;
        for (int i = 0; i < arr.length; i++) {
            result += "," + arr[i];
        }
        return result.replaceFirst(",", "");
    }

    public static List<String> splitToList(String str, String exp) {
        if (isEmpty(str)) return new ArrayList<>();
        // exp is a regular expression, and String.split drops trailing empty pieces.
        String[] arr = str.split(exp);
        List<String> result = new ArrayList<>();
        for(String item : arr) {
            result.add(item);
        }
        return result;
    }

    /** 时长文字 (如 "12" 或 "12''") 里的秒数; 没有数字时为 0 */
    public static int toSeconds(String str) {
        // All digits anywhere are joined: "1'2" gives 12; more digits than an int holds throws
        // NumberFormatException.
        String digits = str == null ? "" : str.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static String[] split(String str, String exp) {
        // Unlike splitToList, empty input yields null, not an empty collection.
        if (isEmpty(str)) return null;
        return str.split(exp);
    }

}
