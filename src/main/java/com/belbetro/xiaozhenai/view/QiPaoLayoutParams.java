/*
 * Layout parameters holding only a width and a height, built either from explicit sizes or from
 * layout XML.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** QiPaoView的子View布局参数：QiPaoView自己计算位置，只用到宽高。 */
public class QiPaoLayoutParams extends ViewGroup.LayoutParams {
    public QiPaoLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Reads layout_width and layout_height from the XML attributes.
     */
    public QiPaoLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
