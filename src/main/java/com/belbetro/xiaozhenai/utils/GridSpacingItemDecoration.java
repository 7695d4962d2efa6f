/*
 * Gives each grid cell offsets so that columns are separated by equal gaps of spacing pixels, and
 * optionally the outer edges too. The column comes from the adapter position modulo spanCount,
 * which assumes every item takes one span.
 */
package com.belbetro.xiaozhenai.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int currentItem = parent.getChildAdapterPosition(view);//当前view的position
        int currentColum = currentItem % spanCount;//当前view是第几列

        if (includeEdge) {
            // 设置间隙，用到左右间隙
            outRect.left = spacing - currentColum * spacing / spanCount;
            outRect.right = (currentColum + 1) * spacing / spanCount;
            if (currentItem < spanCount) {
                // 第一排的items会用到上间隙
                outRect.top = spacing;
            }
            // 所有的items用到下间隙
            outRect.bottom = spacing;
        } else {
            // 设置间隙，用到左右间隙
            outRect.left = currentColum * spacing / spanCount;
            outRect.right = spacing - (currentColum + 1) * spacing / spanCount;
            if (currentItem >= spanCount) {
                // 第一排以外的items会用到上间隙
                outRect.top = spacing;
            }
        }
    }
}
