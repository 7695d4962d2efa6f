/*
 * Resizes an Activity's content view when the soft keyboard opens or closes, by listening to
 * global layouts of the first child of android.R.id.content. On each layout it compares the bottom
 * of the window's visible frame with the root view height. A gap of more than a quarter of that
 * height counts as a shown keyboard, and after 150 ms the child shrinks to the visible area.
 * Otherwise the height measured at the first layout is restored.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 功能:软键盘弹出/收起时调整内容区域的高度
 */
public class SoftKeyboardHelper {
    private View contentChild;
    /**
     * Height of contentChild at the first global layout, used to restore it when the keyboard
     * closes.
     */
    private int originalContentHeight;
    private boolean firstLayout = true;
    /**
     * Set only below API level P and only from a nonzero reading, so a later zero reading keeps
     * the last known height.
     */
    private int lastNavigationBarHeight;
    /**
     * Visible-frame bottom last applied; it starts at 0, so the first layout with a nonzero bottom
     * always resizes.
     */
    private int previousVisibleBottom;

    /**
     * 为 Activity 的内容区域注册软键盘高度适配
     *
     * @param activity
     */
    public static void assistActivity(Activity activity) {
        // The instance is not returned; the listener registered in the constructor keeps it
        // reachable through contentChild's view tree.
        new SoftKeyboardHelper(activity);
    }

    private SoftKeyboardHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Requires setContentView to have run already; with no child, getChildAt returns null and
        // the next line throws.
        contentChild = content.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalContentHeight = contentChild.getHeight();
                    firstLayout = false;
                }
                int navigationBarHeight = CommonUtils2.getNavigationBarHeight(activity);
                // 仅在9.0以下记录导航栏高度
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (navigationBarHeight != 0) {
                        lastNavigationBarHeight = navigationBarHeight;
                    }
                }
                resizeContentForKeyboard();
            }
        });
        // This is assigned after the listener is registered, but it must be set before the first
        // global layout callback, because resizeContentForKeyboard writes its height.
        contentLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    // 这个是 contentChild 的布局参数
    private FrameLayout.LayoutParams contentLayoutParams;

    private void resizeContentForKeyboard() {
        int usableBottom = computeUsableBottom();
        if (usableBottom != previousVisibleBottom) {
            int usableHeightSansKeyboard = contentChild.getRootView().getHeight();
            LogUtils.info("possiblyResizeChildOfContent", "usableHeightSansKeyboard=" + usableHeightSansKeyboard);
            int heightDifference = usableHeightSansKeyboard - usableBottom;
            LogUtils.info("possiblyResizeChildOfContent", "heightDifference=" + heightDifference);
            // Example: a root height of 2000 and a visible bottom of 1200 give a difference of
            // 800, above 500, so the child becomes 1200 tall; a bottom of 1900 gives 100 and
            // restores the original height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // new Handler() uses the calling thread's Looper; previousVisibleBottom changes
                // only when the runnable runs, so layouts within those 150 ms still see the old
                // value.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 键盘弹出的时候
                        contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                        contentChild.requestLayout();
                        previousVisibleBottom = usableBottom;
                    }
                }, 150);
            } else {
                // 键盘收缩的时候
                contentLayoutParams.height = originalContentHeight;
                contentChild.requestLayout();
                previousVisibleBottom = usableBottom;
            }
        }
    }

    private int computeUsableBottom() {
        Rect frame = new Rect();
        contentChild.getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }
}
