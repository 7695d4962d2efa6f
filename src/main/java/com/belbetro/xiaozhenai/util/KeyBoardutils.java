/*
 * Hides the soft keyboard of an EditText by passing it to Common.closeInputMethod.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardutils {

    /** 收起输入框的软键盘 */
    public static void closeKeyBoard(Activity activity, EditText editText) {
        Common.closeInputMethod(activity, editText);
    }
}
