/*
 * Nests SystemUtils, a subclass of utils.Type.DisplayUtils that exposes its keyboard and
 * content-height helpers under other names.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.view.View;

/**
 * 旧版名: 软键盘等工具即新版 utils.Type 的 DisplayUtils
 */
public class Type {

    public static class SystemUtils extends com.belbetro.xiaozhenai.utils.Type.DisplayUtils {

        /** 收起软键盘 */
        public static void hideSoftInput(View view) {
            // Delegates to hideKeyboard.
            hideKeyboard(view);
        }

        /** 弹出软键盘 */
        public static void showKeyBoard(View view) {
            showKeyboard(view);
        }

        public static boolean isKeyBoardShow(Activity activity) {
            // Delegates to isKeyboardVisible.
            return isKeyboardVisible(activity);
        }

        /** 记下的软键盘高度 */
        public static int getKeyboardHeight(Activity activity) {
            // Returns the height that DisplayUtils saved earlier.
            return getSavedKeyboardHeight(activity);
        }

        /** 应用界面的高度: 屏幕减状态栏、标题栏和软键盘 */
        public static int getAppContentHeight(Activity activity) {
            // Always passes true as getContentHeight's flag.
            return getContentHeight(activity, true);
        }
    }
}
