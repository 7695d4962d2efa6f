/*
 * Animates a set of FallingItem objects by drawing each of them on every frame and scheduling the
 * next frame from inside onDraw. spawnItems defers item creation to the next pre-draw pass, after
 * onMeasure has stored the view size in measuredWidth and measuredHeight, then builds count items
 * from the template's image and that size. Each onDraw draws all items and, when there is at least
 * one, posts frameTask after FRAME_DELAY ms. frameTask moves offset and calls invalidate, which
 * leads to the next onDraw. With no items no frame is posted, so the loop does not run.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {

    private static final int DEFAULT_HEIGHT = 1000;

    private static final int DEFAULT_WIDTH = 600;

    private static final int FRAME_DELAY = 5;

    private List<FallingItem> items;

    private int measuredHeight;

    private int measuredWidth;

    /**
     * Grows by 10 per frame and resets once it exceeds measuredHeight; with a height of 1000 it
     * reaches 1000, the next step gives 1010, and it returns to 0.
     */
    private int offset;

    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            offset += 10;

            if (offset > measuredHeight) {
                offset = 0;
            }
            invalidate();
        }
    };

    public FallingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        offset = 0;
        items = new ArrayList<>();
    }

    public FallingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * For AT_MOST the desired size is capped by the parent: a desired 1000 against an 800 limit
     * gives 800, and against a 1200 limit gives 1000.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = Math.min(desiredSize, specSize);
        } else {
            // The parent has not imposed any constraint on the child.
            result = desiredSize;
        }

        return result;
    }

    public void spawnItems(final FallingItem item, final int count) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                for (int i = 0; i < count; i++) {
                    FallingItem newItem = new FallingItem(item.image, measuredWidth, measuredHeight);
                    items.add(newItem);
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).draw(canvas);
            }

            Handler handler = getHandler();
            Runnable runnable = frameTask;
            handler.postDelayed(runnable, FRAME_DELAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureDimension(DEFAULT_HEIGHT, heightMeasureSpec);
        int width = measureDimension(DEFAULT_WIDTH, widthMeasureSpec);
        setMeasuredDimension(width, height);

        // Setting final dimensions
        measuredWidth = width;
        measuredHeight = height;
    }
}
