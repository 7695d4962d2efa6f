/*
 * A read-only SeekBar from 0 to 100 whose progress part is drawn red and the rest blue, showing
 * one side's share as a split bar; it refuses every touch.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 讨论投票的红蓝比例条：进度是红方的百分比，红色画进度，蓝色画剩下的部分。只显示结果，不接受拖动。
 */
@SuppressLint("AppCompatCustomView")
public class SeekBarCustom extends SeekBar {

    public SeekBarCustom(Context context) {
        this(context, null);
    }

    public SeekBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The progress is therefore a percentage: 70 shows 70% red and 30% blue.
        setMax(100);
        setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FF5A5F")));
        setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4A90E2")));
    }

    /**
     * Not calling super means the view does not take the gesture at all, so touches fall through
     * to its parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rate is set by the votes only; a drag never changes it.
        return false;
    }
}
