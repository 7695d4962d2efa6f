/*
 * Read-only record pairing a user (id, nickname, avatar, age) with the interest they joined (id,
 * title, icon) and a content string. It does not implement ListItem, so it is shown outside the
 * multi-type lists.
 */
package com.belbetro.xiaozhenai.adapter.base;

import java.io.Serializable;

/**
 * 最近加入某个兴趣的用户(兴趣广场的横幅)
 */
public class Interesting_NewUser implements Serializable {
    String uid;
    String nack_name;
    String head_img;
    String age;
    String hid;
    String title;
    String icon;
    String content;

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

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
