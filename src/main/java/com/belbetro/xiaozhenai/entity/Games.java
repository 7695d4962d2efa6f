/*
 * Holds one recorded voice answer to a fun prompt, with every field kept as a string as the server
 * sends it. Most fields have setters so a list item can be built or edited locally, but city,
 * create_time, praised and number are read-only. Because number and voice_time are text, counts
 * and durations must be parsed before any arithmetic.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一条趣味互动: 某人对一道题 (gameid, 类型 type 1 绕口令 2 脑筋急转弯 3 台词 4 K歌 5 看图讲故事) 录的语音;
 * content 为语音地址, voice_time 秒数, praised "1" 表示我已点赞, number 点赞数
 */
public class Games implements Serializable {
    String id;
    String uid;
    String gameid;
    String type;
    String content;
    String voice_time;
    String nack_name;
    String head_img;
    String city;
    String create_time;
    String praised;
    /**
     * Like count as text, for example "12"; with no setter, a changed count cannot be written back
     * into this object.
     */
    String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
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

    public String getCity() {
        return city;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPraised() {
        return praised;
    }

    public String getNumber() {
        return number;
    }
}
