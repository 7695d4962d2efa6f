/*
 * A horizontal ProgressBar that also draws a rounded pill showing the progress as a whole percent,
 * centred on the end of the filled part. onMeasure grows the height so the pill fits, and onDraw
 * draws the bar first and the pill over it, kept within the padding.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，在进度的位置画一个显示百分比的小标签（例如资料完成度"80%"）。
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF labelBounds = new RectF();
    /**
     * Screen density, used for the pill's dp padding.
     */
    private final float density;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Always the horizontal style, so no style needs to be given in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity follows the user's font size setting, so the 10sp text scales with it
        // while the pill padding uses density.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(Color.parseColor("#FF5C8D"));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Tall enough for the label even when the bar itself is thinner.
        int labelHeight = (int) (textPaint.getFontSpacing() + 4 * density) + getPaddingTop() + getPaddingBottom();
        // An EXACTLY height is kept as given; otherwise the height grows to at least the label's,
        // limited by resolveSize to any AT_MOST bound.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getMeasuredHeight() < labelHeight) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(labelHeight, heightMeasureSpec));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Whole percent rounded down, e.g. 37 of 40 gives 3700 / 40 = 92%; Math.max keeps a max of
        // 0 from dividing by zero.
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        float labelWidth = textPaint.measureText(text) + 8 * density;
        float labelHeight = textPaint.getFontSpacing() + 4 * density;
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The label is centred on the end of the progress and kept inside the view.
        float centerX = getPaddingLeft() + trackWidth * (float) getProgress() / Math.max(1, getMax());
        // Example: at 0% the centre would sit on the left padding with half the pill hanging out,
        // so it moves right by half the label width; near 100% it is pulled back in the same way.
        centerX = Math.max(getPaddingLeft() + labelWidth / 2, Math.min(centerX, getWidth() - getPaddingRight() - labelWidth / 2));
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        labelBounds.set(centerX - labelWidth / 2, centerY - labelHeight / 2, centerX + labelWidth / 2, centerY + labelHeight / 2);
        canvas.drawRoundRect(labelBounds, labelHeight / 2, labelHeight / 2, labelPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // centerY.
        canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
