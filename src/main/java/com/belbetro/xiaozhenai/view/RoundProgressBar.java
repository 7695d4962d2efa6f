/*
 * Draws a ring: a faint full circle and, over it, an arc starting at twelve o'clock whose sweep is
 * progress/max of 360 degrees, with rounded ends. max comes from android:max and is at least 1.
 * setProgress clamps the value, stores it under the view's lock and asks for a redraw with
 * postInvalidate; onDraw reads the value under the same lock.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从12点方向顺时针画出进度。最大值默认100，可在布局里用android:max设置
 * （录音计时用60秒）。setProgress可以在子线程里调用。
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float ringWidth;
    private int max = 100;
    private int progress = 0;
    private final int ringColor = Color.parseColor("#1A000000");
    private final int progressColor = Color.parseColor("#FF5C8D");

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 4 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Only the framework's android:max is read; no app attributes are needed.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            // At least 1, so the division in onDraw never divides by zero; an attribute of 0
            // becomes 1.
            max = Math.max(1, a.getInt(0, max));
            a.recycle();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Values above the maximum show a full ring, values below 0 an empty one. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // postInvalidate schedules the redraw on the UI thread, so callers on other threads can
        // use it.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The square ring area is centred in the padded box and inset by half the stroke width,
        // because a stroke is drawn centred on its path and would otherwise be clipped at the
        // edges.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + ringWidth / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + ringWidth / 2;
        arcBounds.set(left, top, left + size - ringWidth, top + size - ringWidth);

        paint.setColor(ringColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);
        int current;
        synchronized (this) {
            current = progress;
        }
        // At 0 only the base ring is drawn.
        if (current > 0) {
            paint.setColor(progressColor);
            // -90 degrees is twelve o'clock; for example progress 15 of max 60 sweeps 90 degrees,
            // a quarter ring clockwise.
            canvas.drawArc(arcBounds, -90, 360f * current / max, false, paint);
        }
    }
}
