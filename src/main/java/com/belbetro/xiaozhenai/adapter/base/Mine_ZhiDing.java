/*
 * Read-only record for one purchasable item. As a list row it reports gettype 1 and its own
 * layout, and it hands itself to the binder.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 可购买的置顶项: cid 编号, title 名称, subtitle 图片地址, img 卡片图, text 说明, time 时长说明, price 价格。gettype 为 1
 */
public class Mine_ZhiDing implements Serializable, ListItem<Mine_ZhiDing> {
    String cid;
    String title;
    String subtitle;
    String time;
    /**
     * Like every field here, the price is a string, so it can be shown as it is but must be parsed
     * before any arithmetic.
     */
    String price;
    String img;
    String text;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_mine_zhiding;
    }

    @Override
    public Mine_ZhiDing getdata() {
        return this;
    }
}
