/*
 * Sets up the shared quote list with the picture-and-text row layout and passes setLoadState
 * straight on to the inherited setLoadMoreState.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.YinYong;

import java.util.List;

/**
 * 引用素材的列表 (图文): 同 QuoteAdapter, 每行文字配一张图
 */
public class YinYongAdapter extends QuoteAdapter {

    public YinYongAdapter(Activity activity, List<YinYong> quotes) {
        super(activity, quotes, R.layout.items_yinyong_tuwen);
    }

    public void setLoadState(int loadState) {
        setLoadMoreState(loadState);
    }
}
