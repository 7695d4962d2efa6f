/*
 * Hides the soft keyboard by asking the InputMethodManager to hide input for a window token.
 * hideKeyboard tries the focused view, the decor view and the content view in turn, each with its
 * own token, and catches any exception. The other public methods reduce to hideKeyboard or to
 * hideKeyboardFromView. The private helpers walk the content tree and clear focus on each EditText
 * they find.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {


    private static void clearContentFocus(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        clearEditTextFocus(contentView);
    }

    /**
     * Depth-first over the tree. Views that are neither EditText nor ViewGroup are passed over.
     */
    private static void clearEditTextFocus(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof EditText) {
                child.clearFocus();
            } else if (child instanceof ViewGroup) {
                clearEditTextFocus((ViewGroup) child);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null ) {
            return;
        }

        try {
            // 获取输入法管理器（InputMethodManager）
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // 获取当前焦点（如果有）
            View currentFocusView = activity.getCurrentFocus();
            if (currentFocusView != null) {
                // Flags 0 means no extra hide conditions.
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }

            // 获取窗口装饰视图
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // The decor view's token belongs to the window, so this call applies even when no
                // view holds focus.
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }

            // 如果上述未能隐藏键盘，可以尝试获取其他视图（如内容视图）
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }

        } catch (Exception e) {
            // 捕获异常（尽管这种情况较少见）
            e.printStackTrace();
        }
    }



    public static void hideKeyboardForCurrentFocus(Activity activity) {
        // 检查 Activity 是否为空或已完成
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 获取当前焦点（如果有）
        View currentFocusView = activity.getCurrentFocus();
        // A View made here is never attached to a window, so its window token is null.
        if (currentFocusView == null) {
            // 如果当前没有焦点，则使用一个空的视图作为替代
            currentFocusView = new View(activity);
        }

        // 隐藏键盘
        hideKeyboardFromView(currentFocusView);

    }

    /**
     * The view's own Context supplies the InputMethodManager, so any attached view can be used
     * without an Activity.
     */
    public static void hideKeyboardFromView(View view) {
        if (view == null) {
            return;
        }

        // 获取输入法管理器（InputMethodManager）
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 隐藏键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only adds a null check before hideKeyboard, which repeats that check itself.
     */
    public static void hideKeyboardSafely(Activity activity) {
        if (activity == null) {
            return;
        }

        // 隐藏键盘
        hideKeyboard(activity);

    }
}
