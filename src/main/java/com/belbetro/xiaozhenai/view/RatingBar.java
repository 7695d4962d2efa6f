/*
 * Draws a row of five five-pointed stars, with the first star count filled in one colour and the
 * rest in another. onMeasure asks for room for 14dp stars with 3dp gaps, and onDraw sizes the
 * stars from the space it is actually given, reusing one Paint and one Path for every star.
 * setStar clamps the count and redraws.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级显示：5颗星，setStar(n)后前n颗为实心黄色，其余为灰色。
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starColor = Color.parseColor("#FFC23A");
    private final int emptyColor = Color.parseColor("#E5E5E5");
    /**
     * Screen density, read once in the constructor to turn dp sizes into pixels.
     */
    private final float density;
    private int star = 0;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Values are kept between 0 and 5. */
    public void setStar(int star) {
        this.star = Math.max(0, Math.min(star, STAR_COUNT));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content: 14dp stars with 3dp between them.
        int size = (int) (14 * density);
        int gap = (int) (3 * density);
        int width = size * STAR_COUNT + gap * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller; at
        // density 2 the stars are 28px and the gaps 6px, giving 5*28 + 4*6 = 164px plus padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Star size follows the height, but the five stars always fit the width.
        float gap = 3 * density;
        // Example: 100px tall and 200px wide at density 2 gives gap 6 and size min(100, (200 - 24)
        // / 5 = 35.2) = 35.2, so the stars shrink to fit the width.
        float size = Math.min(height, (width - gap * (STAR_COUNT - 1)) / STAR_COUNT);
        // Centres the row of stars vertically within the padded area.
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            // Stars whose index is below star are filled; star 3 fills indices 0, 1 and 2.
            paint.setColor(i < star ? starColor : emptyColor);
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(starPath, paint);
        }
    }

    /** Five outer points and five inner points, the first point straight up. */
    private void buildStar(float cx, float cy, float outer) {
        // The inner radius is 45% of the outer one, which sets how deep the star's notches are.
        float inner = outer * 0.45f;
        // The shared path is cleared so each star is built fresh instead of being added to the
        // previous one.
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting at -90 degrees, which is straight up because
            // screen y grows downward; even indices use the outer radius.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
