package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 同兴趣的用户(发现列表里的一格), gettype 为 5。hobby_count 是共同兴趣数
 */
public class Interesting_User implements Serializable, ListItem<Interesting_User> {
    String uid;
    String nack_name;
    String head_img;
    String content;
    /**
     * A string rather than a number, so sorting or arithmetic on it needs parsing first.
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

    public String getContent() {
        return content;
    }

    public String getHobby_count() {
        return hobby_count;
    }

    @Override
    public int gettype() {
        return 5;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_header_user;
    }

    @Override
    public Interesting_User getdata() {
        return this;
    }
}
