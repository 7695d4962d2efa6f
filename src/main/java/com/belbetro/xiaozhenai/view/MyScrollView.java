/*
 * Extends ScrollView to pass each scroll change to one registered listener. When that listener
 * also implements ScrollListener, it is told when the position reaches the top and when the
 * visible area reaches the bottom of the single child. Only the listener set most recently is
 * kept.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能把滚动位置告诉外面的ScrollView。ScrollViewListener只收滚动变化；ScrollListener另外收到滚到顶部和
 * 滚到底部的通知（用来加载下一页）。
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    public interface ScrollListener extends ScrollViewListener {
        void onScrollTop();

        void onScrollBottom();
    }

    /**
     * Null until setScrollViewListener is called; setting null again turns reporting off.
     */
    private ScrollViewListener scrollViewListener = null;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener == null) {
            return;
        }
        scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener instanceof ScrollListener) {
            ScrollListener listener = (ScrollListener) scrollViewListener;
            // The ScrollView's single child; its height is compared with the visible height inside
            // the padding to decide whether the bottom is reached.
            View content = getChildAt(0);
            // Top and bottom are reported once when the position reaches them, not on every
            // change while there.
            if (y == 0 && oldy != 0) {
                listener.onScrollTop();
            } else if (content != null && y > oldy
                    && y + getHeight() - getPaddingTop() - getPaddingBottom() >= content.getHeight()) {
                // Example: a 1000px child in a 400px view with no padding reports the bottom once
                // y reaches 600 while moving down; y > oldy keeps an upward scroll near the bottom
                // from firing it.
                listener.onScrollBottom();
            }
        }
    }
}
