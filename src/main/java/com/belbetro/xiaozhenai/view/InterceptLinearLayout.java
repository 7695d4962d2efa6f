/*
 * Claims every touch before it reaches the children, so only this layout's own listeners react.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦下子视图的触摸, 整块当一个按钮 (里面的照片格子点哪里都算点这一块)
 */
public class InterceptLinearLayout extends LinearLayout {

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True even for ACTION_DOWN, so the whole gesture goes to this layout's onTouchEvent.
        return true;
    }
}
