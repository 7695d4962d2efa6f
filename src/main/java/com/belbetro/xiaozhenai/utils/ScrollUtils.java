/*
 * Supports a title bar that fades in as a list scrolls. getScrollY estimates how far a linear list
 * has scrolled, and getRatio turns that distance into a fraction of the fade range clamped to
 * 0..1.
 */
package com.belbetro.xiaozhenai.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 列表滚动的距离, 以及按距离算出的渐变比例 (标题栏随滚动显现)
 */
public class ScrollUtils {

    /** 列表已经向上滚过的像素: 第一条可见行之前的行按它的高度算 */
    public static int getScrollY(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        // Assumes every row is as tall as the first visible one: at position 3 with 200 px rows
        // and a top of -50, the result is 3*200+50=650.
        return position * first.getHeight() - first.getTop();
    }

    /** a / b, 保留 scale 位小数; b 为 0 时为 0 */
    public static double divide(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** 滚动距离占可渐变距离的比例, 在 0 到 1 之间 */
    public static double getRatio(int scroll, int range, int scale) {
        // Example: a scroll of 300 over a range of 600 at scale 2 gives 0.5, and a scroll of 900
        // clamps to 1.
        return Math.max(0, Math.min(1, divide(scroll, range, scale)));
    }
}
