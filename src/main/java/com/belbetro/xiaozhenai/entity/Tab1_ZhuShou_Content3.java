/*
 * A switch row for the assistant settings list that plugs into ListItem: getViewType returns the
 * items_zhushou_content3 layout, gettype returns the constructor's type, and getdata returns the
 * row itself.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

/**
 * 小助手设置页的开关行: content 为 "1" 时开关打开。gettype 返回构造时给的 type
 */
public class Tab1_ZhuShou_Content3 implements Serializable, ListItem<Tab1_ZhuShou_Content3> {
    int type;
    String title;
    String content;

    public Tab1_ZhuShou_Content3(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int gettype() {
        return type;
    }

    @Override
    public int getViewType() {
        return R.layout.items_zhushou_content3;
    }

    @Override
    public Tab1_ZhuShou_Content3 getdata() {
        // Returning this makes the item its own data, so changes to it are seen by whoever holds
        // the list.
        return this;
    }
}
