/*
 * Has the same fields and the same card layout as Interesting_BJ, minus the collect flag. Both
 * report gettype 0, so a binder switching on gettype handles the two types in the same branch.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 个人页里带备注的兴趣, 整行卡片, gettype 为 0
 */
public class Interesting_Self_BZ implements Serializable, ListItem<Interesting_Self_BZ> {
    String hid;
    String title;
    String content;
    String img;

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int gettype() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_card;
    }

    @Override
    public Interesting_Self_BZ getdata() {
        return this;
    }
}
