/*
 * Reuses CustomImageView's outline clipping unchanged; both constructors pass straight through, so
 * the same corner and circle rules apply.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片 (广场的测试封面), 同 CustomImageView
 */
public class CustomRoundAngleImageView extends CustomImageView {

    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
