/*
 * Holds id, title and image for one cell, with gettype 1 and the cell layout. Unlike most row
 * records it can be built in code through the three-argument constructor, which is how an entry
 * with an empty hid can be put into a list.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 个人页里收藏的兴趣(两列), gettype 为 1。hid 为空的是"添加兴趣"入口
 */
public class Interesting_Self_ZC implements Serializable, ListItem<Interesting_Self_ZC> {
    String hid;
    String title;
    String img;

    /**
     * The empty constructor leaves every field null and is kept beside the three-argument one.
     */
    public Interesting_Self_ZC() {
    }

    public Interesting_Self_ZC(String hid, String title, String img) {
        this.hid = hid;
        this.title = title;
        this.img = img;
    }

    /**
     * Binders test this value to tell a real interest from the add entry, so it may be null or
     * empty.
     */
    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_cell;
    }

    @Override
    public Interesting_Self_ZC getdata() {
        return this;
    }
}
