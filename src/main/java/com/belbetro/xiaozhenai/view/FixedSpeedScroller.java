package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，通过反射替换ViewPager的mScroller后，每次切换页面都用同样的时长。
 */
public class FixedSpeedScroller extends Scroller {
    private static final int DURATION = 400; // 毫秒

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ViewPager passes a duration that grows with the distance; it is replaced by the fixed one.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
