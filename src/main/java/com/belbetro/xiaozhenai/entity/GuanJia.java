/*
 * Holds the message-assistant entry shown in a list: display name, avatar address and remaining
 * match time, all read-only strings from the server.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 消息管家: title 名字, img 头像, media_time 匹配剩余时长
 */
public class GuanJia implements Serializable {
    String title;
    String img;
    String media_time;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getMedia_time() {
        return media_time;
    }
}
