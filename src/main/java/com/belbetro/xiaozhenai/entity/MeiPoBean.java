/*
 * Carries another user's brief profile between screens; only uid has a setter, so a bean can be
 * made for a known user id while the other fields stay null.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 另一位用户的简要资料(举报、聊天时传递): uid, 昵称, 头像
 */
public class MeiPoBean implements Serializable {
    private String uid;
    private String nack_name;
    private String head_img;
    private String user_integral; // 评分
    private String address;       // 地区
    /**
     * Text such as "1500" means 1.5 km once parsed and divided by 1000.
     */
    private String distance;      // 距离 (米)

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getUser_integral() {
        return user_integral;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
