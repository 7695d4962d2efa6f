/*
 * A NoScrollViewPager with no added behaviour, offering only the constructor that takes layout
 * attributes.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 兴趣横幅用的ViewPager，和NoScrollViewPager相同（可以禁止滑动）。
 */
public class XingQuScrollViewPager extends NoScrollViewPager {
    public XingQuScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
