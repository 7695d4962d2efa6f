/*
 * Reuses all of QuoteAdapter's rows, footer, grid span handling and click behavior, changing only
 * the item layout to items_yinyong_grid.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.YinYong;

import java.util.List;

/**
 * 引用素材的网格 (图片): 同 QuoteAdapter, 每格一张图
 */
public class QuoteGridAdapter extends QuoteAdapter {

    public QuoteGridAdapter(Activity activity, List<YinYong> quotes) {
        super(activity, quotes, R.layout.items_yinyong_grid);
    }
}
