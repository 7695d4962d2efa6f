/*
 * A RecyclerView that keeps a reference to the Canvas passed to its most recent onDraw and returns
 * it from getCanvas; the drawing itself is left to the superclass.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FindRecyclerView extends RecyclerView {
    public FindRecyclerView(Context context) {
        super(context);
    }

    public FindRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FindRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until the first onDraw; afterwards it holds the last canvas drawn on.
     */
    Canvas currentCanvas;

    public Canvas getCanvas() {
        return currentCanvas;
    }

    @Override
    public void onDraw(Canvas canvas) {
        currentCanvas = canvas;
        super.onDraw(canvas);
    }


}
