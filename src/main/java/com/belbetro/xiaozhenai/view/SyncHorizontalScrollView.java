/*
 * A HorizontalScrollView that, after each scroll of its own, moves one linked view to the same x
 * offset.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动条, 可与另一条联动: 自己滚动时另一条滚到同一位置 (动态页悬浮的和列表头部的话题筛选栏)
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private SyncHorizontalScrollView other;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(SyncHorizontalScrollView other) {
        this.other = other;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The position check ends mirroring when two views are linked to each other: the
        // follower's own scroll finds the leader already at that x and stops there.
        if (other != null && other.getScrollX() != l) {
            other.scrollTo(l, t);
        }
    }
}
