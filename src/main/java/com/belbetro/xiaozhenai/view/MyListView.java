/*
 * Measures a ListView at the full height of all its rows, so that inside a ScrollView or another
 * list every row shows and the outer view does the scrolling.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView或列表里的ListView：按全部条目的高度测量，不再自己滚动。
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size lets ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; Integer.MAX_VALUE >> 2 keeps the size inside
        // the bits a MeasureSpec holds, since its top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
