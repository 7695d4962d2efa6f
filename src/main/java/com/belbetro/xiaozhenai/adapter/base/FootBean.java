/*
 * Carries the text and state of the load-more row. gettype and getViewType return fixed values,
 * and getdata returns the object itself, so a binder reads the text from it directly.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 列表底部的加载行(gettype 为 9): text 是底部文案(加载中…/暂无数据内容/空白等),
 * type 记录加载状态("1" 已到底, "2" 还可能有下一页)
 */
public class FootBean implements Serializable, ListItem<FootBean> {
    /**
     * Both fields start as "" rather than null, so a fresh footer can be bound before anything is
     * set.
     */
    String text = "";
    String type = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int gettype() {
        return 9;
    }

    @Override
    public int getViewType() {
        return R.layout.items_foot_more;
    }

    @Override
    public FootBean getdata() {
        return this;
    }
}
