/*
 * Extra names for inherited ToastUtil methods: isEmpty delegates to isEmpty2 and show to
 * showToast. openUserDetail and showUserInfo both call openSelfActivity with the same arguments.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 旧名, 与 ToastUtil 相同
 */
public class ToastUtils extends ToastUtil {

    /** 判空, 同 isEmpty2: null、空串、空集合等 */
    public static boolean isEmpty(Object obj) {
        return isEmpty2(obj);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Identical to showUserInfo.
     */
    public static void openUserDetail(Activity activity, View view, String uid) {
        openSelfActivity(activity, view, uid);
    }

    /** 打开用户主页 */
    public static void showUserInfo(Activity activity, View view, String uid) {
        openSelfActivity(activity, view, uid);
    }
}
