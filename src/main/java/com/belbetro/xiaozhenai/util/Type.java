package com.belbetro.xiaozhenai.util;

import android.view.View;

/**
 * 旧版名: 软键盘等工具即新版 utils.Type 的 DisplayUtils
 */
public class Type {

    public static class SystemUtils extends com.belbetro.xiaozhenai.utils.Type.DisplayUtils {

        /** 收起软键盘 */
        public static void hideSoftInput(View view) {
            hideKeyboard(view);
        }
    }
}
