/*
 * Grid-cell record with id, title, image and collect flag, gettype 1 and the grid layout. It is
 * the only interest cell shown whose collect flag can be changed after loading.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 兴趣的一格(三列网格), gettype 为 1。collect 为 "1" 表示已收藏
 */
public class Interesting_ZC implements Serializable, ListItem<Interesting_ZC> {
    String hid;
    String title;
    String img;
    String collect;

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getCollect() {
        return collect;
    }

    /**
     * Lets a cell's collected state flip in place, for example to "1", so a redraw shows it
     * without reloading the data.
     */
    public void setCollect(String collect) {
        this.collect = collect;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_grid;
    }

    @Override
    public Interesting_ZC getdata() {
        return this;
    }
}
