/*
 * Holds one loading dialog in a static field. show calls dismiss first, so the dialog already held
 * goes to DialogHelper for closing before the field is replaced.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * 全局唯一的加载框: show 打开, dismiss 关闭 (页面暂停或重新加载前调用)
 */
public class LoadingUtils {
    private static Dialog loadingDialog;

    public static void show(Activity activity) {
        dismiss();
        loadingDialog = DialogHelper.showLoadingDialog(activity, null, true);
    }

    public static void dismiss() {
        DialogHelper.dismissLoadingDialog(loadingDialog);
        loadingDialog = null;
    }
}
