/*
 * Numeric and layout helpers: a rounding division, the screen size taken from display metrics, and
 * an estimate of the scroll offset of a LinearLayoutManager list. The estimate is built from item
 * heights cached per adapter position in a static map that every caller shares.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LayoutScrollUtils {

    private static Map<Integer, Integer> heightMaps = new HashMap<>();
    private static int lastItemWidth, lastItemHeight;

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString builds each decimal as it prints, so 0.1 stays 0.1. For
        // example, 2 divided by 3 at scale 2 gives 0.67. A zero divisor makes BigDecimal throw
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * @return 尺寸封装类Point
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        return new Point(widthPixels, heightPixels);
    }

    private static int scrolledDistance= 0;

    /**
     * 计算滚动距离
     */
    public static int getScrollDistance(LinearLayoutManager layoutManager){
        // Expects at least one item on screen, because the first visible view is used without a
        // null check.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        //2:获取第一个可见的View
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
        //3:获取View的高度
        int currentItemHeight = firstVisibleItem.getHeight();

        // A position's height is stored the first time that position is first visible and is not
        // updated afterwards.
        if(heightMaps.size()==0){
            heightMaps.put(firstVisibleItemPosition,currentItemHeight);
        }else{
            if (!heightMaps.containsKey(firstVisibleItemPosition)){
                heightMaps.put(firstVisibleItemPosition,currentItemHeight);
            }
        }

        //4:获取View滑出部分的高度
        int itemTop = firstVisibleItem.getTop();

        // Earlier positions are cached when scrolling starts from the top. A position that was
        // skipped has no cached height, so the current item's height is used for it instead.
        for(int i=0;i<firstVisibleItemPosition;i++){
            Integer cachedHeight = heightMaps.get(i);
            scrolledDistance += cachedHeight != null ? cachedHeight : currentItemHeight;
        }

        // The top is zero or negative while the item scrolls out. Example: cached heights of 100
        // and 120 for positions 0 and 1, with position 2 first visible at top -30, give 220 + 30 =
        // 250.
        int y = scrolledDistance - itemTop;

        lastItemWidth = firstVisibleItem.getWidth();
        lastItemHeight = firstVisibleItem.getHeight();
        //6:重置 一定要重置多余的距离，不然划不到顶
        scrolledDistance = 0;

        return y;
    }

}
