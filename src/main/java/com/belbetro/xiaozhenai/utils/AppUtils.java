/*
 * Adds a touch listener that lets a scrollable multi-line input keep the drag until the gesture
 * ends.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 旧名, 与 CommonUtils2 相同; 另有多行输入框的设置
 */
public class AppUtils extends CommonUtils2 {

    /**
     * 页面可滚动时, 多行输入框里的文字先在框内滚动, 滚到头再交给页面
     */
    public static void setupInput(Activity activity, final EditText editText) {
        editText.setOnTouchListener((v, event) -> {
            // Checks for room to scroll in either direction. A box whose text fits returns false,
            // so the page keeps its normal scrolling.
            boolean canScroll = editText.canScrollVertically(1) || editText.canScrollVertically(-1);
            if (canScroll) {
                // While the finger is down the parent may not intercept. On ACTION_UP or
                // ACTION_CANCEL the flag is cleared and the parent can intercept again.
                v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                        && event.getAction() != MotionEvent.ACTION_CANCEL);
            }
            // Returning false leaves the touch to the EditText itself, so cursor placement and its
            // own scrolling still work.
            return false;
        });
    }
}
