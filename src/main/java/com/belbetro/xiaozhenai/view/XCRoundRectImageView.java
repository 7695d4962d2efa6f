/*
 * Subclass of CustomRoundAngleImageView that adds no behaviour and only passes its two
 * constructors through.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;

/** 圆角图片(旧版名): 即 CustomRoundAngleImageView */
public class XCRoundRectImageView extends CustomRoundAngleImageView {

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
