/*
 * Adds display-oriented string helpers to StringUtils.
 */
package com.belbetro.xiaozhenai.util;

import android.widget.EditText;

import com.belbetro.xiaozhenai.utils.StringUtils;

/**
 * 文字工具(旧版): 判空即 StringUtils 的
 */
public class TextUtils extends StringUtils {

    /** 空值显示为空串 */
    public static String setStringArgument(String str) {
        // The literal text "null" is also shown as an empty string.
        return str == null || str.equals("null") ? "" : str;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Delegates to the platform helper, which is null-safe: two nulls are equal.
        return android.text.TextUtils.equals(a, b);
    }

    /** 光标移到末尾 */
    public static void moveToLast(EditText editText) {
        // Places the cursor after the last character.
        editText.setSelection(editText.getText().length());
    }

    /** 列表的 toString 形式 "[a, b]" 变为 "a,b" */
    public static String handleString(String list) {
        // Trims, then removes one leading '[' and one trailing ']'. "[a, b, c]" becomes "a,b,c".
        // Any ", " inside an item is collapsed too, and a null list throws.
        String s = list.trim();
        if (s.startsWith("[")) {
            s = s.substring(1);
        }
        if (s.endsWith("]")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.replace(", ", ",");
    }
}
