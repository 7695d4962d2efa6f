/*
 * Holds one interactive prompt as strings, with praised compared as text rather than parsed; only
 * the initiator's uid, nack_name and head_img have setters, so those three can be replaced after
 * loading while the prompt fields stay as received.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一道互动题: type 类型, gamecontent 题目 (看图讲故事为图片地址, K歌为 "歌词-<歌名>歌手");
 * praised "1" 表示我已给这条互动点赞; uid/nack_name/head_img 为发起互动的对方
 */
public class Game implements Serializable {
    String id;
    String type;
    String gamecontent;
    String praised;
    String uid;
    String nack_name;
    String head_img;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getGamecontent() {
        return gamecontent;
    }

    public String getPraised() {
        return praised;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
