/*
 * Does not implement ListItem, so it never appears as a row in the multi-type lists. Every field
 * is read-only except comment, whose setter lets the note change on an existing object.
 */
package com.belbetro.xiaozhenai.adapter.base;

import java.io.Serializable;

/**
 * 兴趣详情的头部: 图片、分类图标、标题、分类名, 我是否收藏(collect 为 "1")和我的备注
 */
public class Interesting_Hobby implements Serializable {
    String hid;
    String title;
    String classify;
    String img;
    String icon;
    /**
     * A string flag: only "1" counts as collected, and null or anything else does not.
     */
    String collect;
    String comment;

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getClassify() {
        return classify;
    }

    public String getImg() {
        return img;
    }

    public String getIcon() {
        return icon;
    }

    public String getCollect() {
        return collect;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
