/*
 * Click handler for a trend's like area. It passes the trend id, the row's count text and its GIF
 * icon to UserUtil.likeTrend.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.UserUtil;

import pl.droidsonroids.gif.GifImageView;

class PriseClickListener implements View.OnClickListener {
    final TrendsAdapterListener outer;
    private final  DongTai dongTai;

    /**
     * The count view and icon are captured at bind time; a recycled row gets a new listener on
     * every rebind.
     */
    private final  TextView tv_prise;

    private final  GifImageView priseImg;

    PriseClickListener(TrendsAdapterListener outer, DongTai dongTai, TextView tv_prise, GifImageView priseImg) {
        this.outer = outer;
        this.dongTai = dongTai;
        this.tv_prise = tv_prise;
        this.priseImg = priseImg;
    }
    @Override
    public void onClick(View v) {
        UserUtil.likeTrend(outer.activity, dongTai.getId(), tv_prise, priseImg);
    }
}
