/*
 * One marriage-wall post held as read-only strings: the poster's details, the text, a
 * comma-separated image list and a creation time.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 征婚墙上的一条: 发布人 (uid, 昵称, 头像, 城市), 介绍 content, 照片地址 images (逗号分隔),
 * create_time 为秒时间戳
 */
public class ZhengHunQiang implements Serializable {
    String id;
    String uid;
    String nack_name;
    String head_img;
    String city;
    String content;
    /**
     * Split on commas to get the separate URLs; a post with a single photo has no comma.
     */
    String images;
    /**
     * Counted in seconds, so multiply by 1000 before building a java.util.Date, which uses
     * milliseconds.
     */
    String create_time;

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getCreate_time() {
        return create_time;
    }
}
