/*
 * Read-only record for one grid cell: id, title, image and collect flag. As a list row it reports
 * gettype 1 and the content layout, and it returns itself as its data.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 兴趣广场的一格(热门/最新/分类列表), gettype 为 1。collect 为 "1" 表示已收藏
 */
public class Interesting_Itme implements Serializable, ListItem<Interesting_Itme> {
    String hid;
    String title;
    String img;
    /**
     * Compared as text with "1"; being a string, it may also be null when not supplied.
     */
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

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_content;
    }

    @Override
    public Interesting_Itme getdata() {
        return this;
    }
}
