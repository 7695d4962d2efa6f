/*
 * Read-only record of one person's note: id, nickname, avatar, age and note text, plus a
 * shared-interest count. As a list row it has fixed gettype 3 and the comment layout, and it
 * returns itself as its data.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 兴趣详情里的一条备注, gettype 为 3。hobby_count 是与我的共同兴趣数
 */
public class Interesting_Comment implements Serializable, ListItem<Interesting_Comment> {
    String uid;
    String nack_name;
    String head_img;
    String age;
    String content;
    /**
     * Like age, this is kept as a string, so a binder either shows it as it is or parses it
     * itself; null is possible when the source omits it.
     */
    String hobby_count;

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }

    public String getHobby_count() {
        return hobby_count;
    }

    @Override
    public int gettype() {
        return 3;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_comment;
    }

    @Override
    public Interesting_Comment getdata() {
        return this;
    }
}
