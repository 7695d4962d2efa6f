/*
 * Sets a single-line TextView to marquee-scroll forever, and keeps it moving by reporting focus at
 * all times and passing on only focus gains, both view and window.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行显示，文字超出宽度时循环滚动。
 * 跑马灯只在有焦点时才走，所以这里始终当作有焦点，不用去抢真正的焦点。
 */
@SuppressLint("AppCompatCustomView")
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);   // 一直滚动
        // Lets the text run wider than the view instead of wrapping, which the marquee needs in
        // order to scroll.
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        // Any caller asking, including the marquee check, sees true even while another view holds
        // input focus.
        return true;
    }

    /**
     * 失去焦点时不交给父类，否则跑马灯会停下
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus, such as under a dialog, is not passed on, so the text keeps
        // scrolling; gains still go through.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
