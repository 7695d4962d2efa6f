/*
 * Draws its text turned 45 degrees counter-clockwise about the view's centre, leaving measuring
 * and layout to TextView.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 斜贴在图片角上的文字标签 (如头像上的"审核中"), 逆时针转 45 度画
 */
public class SlantedTextView extends AppCompatTextView {

    public SlantedTextView(Context context) {
        super(context);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from affecting anything drawn on this canvas after
        // this view.
        canvas.save();
        canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
