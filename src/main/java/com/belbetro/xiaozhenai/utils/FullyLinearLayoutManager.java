/*
 * Lays out a RecyclerView in a line but sizes it to fit its content. onMeasure measures every
 * adapter item through measureItem, summing sizes along the orientation and taking the cross size
 * from the first item. measureItem writes into the shared childSize buffer, which onMeasure reads
 * right after each call. An exact measure spec from the parent replaces the computed size on that
 * axis. Vertical scrolling can be switched off by a flag.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private boolean verticalScrollEnabled = true;
    /**
     * Holds the width and height of the last measured item, margins included. The buffer is reused
     * for every item, so a failed measurement makes onMeasure add the prior item's numbers again.
     */
    private int[] childSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        try {
            View viewForPosition = recycler.getViewForPosition(position);
            if (viewForPosition != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewForPosition.getLayoutParams();
                viewForPosition.measure(ViewGroup.getChildMeasureSpec(widthSpec, (getPaddingLeft() + getPaddingRight()), layoutParams.width), ViewGroup.getChildMeasureSpec(heightSpec, (getPaddingTop() + getPaddingBottom()), layoutParams.height));
                int measuredWidth = viewForPosition.getMeasuredWidth();
                measuredSize[0] = layoutParams.leftMargin + measuredWidth + layoutParams.rightMargin;
                measuredSize[1] = viewForPosition.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                // Hands the measured view back so layout can reuse it instead of inflating
                // another.
                recycler.recycleView(viewForPosition);
            }
        } catch (Exception e) {
            // Measuring is best-effort; failures leave the previous size in place.
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the vertical orientation checked by the superclass are required.
        return this.verticalScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean widthExact = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY;
        boolean heightExact = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY;
        int sizeWidth = View.MeasureSpec.getSize(widthSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightSpec);
        int height = 0;
        int width = 0;
        // E.g. vertical orientation with three items 40, 60 and 50 px tall gives height 150 and
        // the width of item 0.
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), this.childSize);
            if (getOrientation() == HORIZONTAL) {
                width += this.childSize[0];
                if (i == 0) {
                    height = this.childSize[1];
                }
            } else {
                height += this.childSize[1];
                if (i == 0) {
                    width = this.childSize[0];
                }
            }
        }
        if (widthExact) {
            width = sizeWidth;
        }
        if (heightExact) {
            height = sizeHeight;
        }
        setMeasuredDimension(width, height);
    }
}
