/*
 * Serializable data holder with one getter and setter per string field and no other logic. Every
 * field is initialised to the empty string, so an instance that was never filled reads as blanks
 * rather than nulls. It can be passed through Serializable channels such as Intent extras or
 * Bundles.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Love_ZanWo implements Serializable {
    /**
     * Each field starts as "" so that a getter returns null only if a setter was given null; calls
     * like getText().length() are safe on a fresh instance. Fields are package-private, so classes
     * in this package can also read them directly, bypassing the accessors.
     */
    String uid = "";
    String head_img = "";
    String nack_name = "";
    String sex = "";
    String age = "";
    String vip = "";
    String img = "";
    String text = "";
    String voice = "";
    String video = "";
    String video_img = "";
    String voice_time = "";
    String create_time = "";
    String type = "";

    /**
     * These two fields follow the same empty-string default and plain accessor pattern as the
     * group above.
     */
    String did = "";
    String comment = "";

    public String getAge() {
        return age;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDid() {
        return did;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getImg() {
        return img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVip() {
        return vip;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }
}
