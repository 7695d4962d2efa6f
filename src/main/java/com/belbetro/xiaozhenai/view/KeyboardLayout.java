/*
 * Reports the soft keyboard to one listener by comparing each new height of the layout with the
 * previous one.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能知道软键盘弹出/收起的布局: 软键盘改变窗口高度时, 按高度变小/变大报告状态
 */
public class KeyboardLayout extends LinearLayout {
    /** 初次排版 */
    public static final int KEYBOARD_STATE_INIT = -1;
    /** 键盘弹出 */
    public static final int KEYBOARD_STATE_SHOW = -2;
    /** 键盘收起 */
    public static final int KEYBOARD_STATE_HIDE = -3;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null) {
            // Without a listener size changes are ignored.
            return;
        }
        if (oldh == 0) {
            // The first sizing has no previous height to compare, so it is reported as INIT.
            listener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        } else if (h < oldh) {
            // A shrink counts as shown and a growth as hidden; an unchanged height, as on a
            // width-only change, reports nothing.
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
