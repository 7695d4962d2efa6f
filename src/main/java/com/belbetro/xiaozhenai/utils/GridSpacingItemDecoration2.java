/*
 * Insets grid items so every column keeps the same width. Each item's left and right insets are
 * slices of spacing chosen from its column, and rows are separated by spacing, with or without
 * gaps on the outer edges.
 */
package com.belbetro.xiaozhenai.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private static final String TAG = "InnerItemDecoration";

    private int spanCount; //RecyclerView的列数
    private int spacing; //Item之间的间距
    private boolean includeEdge; //两边是否有间距

    public GridSpacingItemDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column is computed as position % spanCount, which holds only when every item takes
        // one span.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Example: spanCount 3 and spacing 30 give (left, right) of (30,10), (20,20) and
            // (10,30). Each neighbouring pair adds to 30, and every column loses 40.
            outRect.left = spacing - column * spacing / spanCount; // 根据列号设置左边距，当前列数占总列数的比例乘以边距
            outRect.right = (column + 1) * spacing / spanCount; // 根据列号设置右边距，当前列数的下一位占总列数的比例乘以边距
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Same example without edges: (0,20), (10,10) and (20,0). Inner gaps are 30, outer
            // edges 0, and every column loses 20.
            outRect.left = column * spacing / spanCount; // 根据列号设置左边距，当前列数占总列数的比例乘以边距
            outRect.right = spacing - (column + 1) * spacing / spanCount; // 根据列号设置右边距，当前列数的下一位占总列数的比例乘以边距
            // Only rows after the first get a top gap, so the grid starts flush with the top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
