/*
 * Groups the partner details passed when a chat opens; hobby nests the shared-interest block,
 * while about and contact_wx are plain strings.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 进入聊天时带的对方信息: hobby 共同兴趣, about 关于Ta, contact_wx 微信
 */
public class Hobbys implements Serializable {
    Hobby hobby;
    String about;
    String contact_wx;

    public Hobby getHobby() {
        return hobby;
    }

    public String getAbout() {
        return about;
    }

    public String getContact_wx() {
        return contact_wx;
    }
}
