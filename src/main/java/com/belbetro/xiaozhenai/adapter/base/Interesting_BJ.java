/*
 * Read-only record: the fields have getters but no setters. As a list row it reports gettype 0 and
 * the card layout, and it hands itself to the binder as its data.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 我的兴趣里带备注的一条(接口 params 里的列表), 整行卡片, gettype 为 0。
 * collect 为 "1" 表示已收藏
 */
public class Interesting_BJ implements Serializable, ListItem<Interesting_BJ> {
    String hid;
    String title;
    String content;
    String img;
    /**
     * collect is a string compared with "1", not a boolean, so null and any other value both mean
     * not collected.
     */
    String collect;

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

    public String getCollect() {
        return collect;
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
    public Interesting_BJ getdata() {
        return this;
    }
}
