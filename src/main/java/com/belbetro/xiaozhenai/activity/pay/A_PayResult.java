/*
 * Splits the pay result string on ';' and takes the value of each known key, so key order in the
 * string does not matter. A field missing from the string, or a null input, leaves that getter
 * returning an empty string.
 */
package com.belbetro.xiaozhenai.activity.pay;

/**
 * 支付宝 PayTask.pay 返回串的解析: "resultStatus={9000};memo={...};result={...}"
 */
public class A_PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public A_PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    /**
     * Drops the key, trims, removes one leading '=' and then one pair of braces:
     * "resultStatus={9000}" gives "9000", and "memo=" gives an empty string.
     */
    private static String value(String part, String key) {
        String s = part.substring(key.length()).trim();
        if (s.startsWith("=")) {
            s = s.substring(1);
        }
        if (s.startsWith("{") && s.endsWith("}")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
