/*
 * Read-only profile record for one media list row: id, nickname, avatar, sex, age, sign, height,
 * address, distance, activity time, phone with its unlock flag, and the video with its cover. It
 * reports gettype 1 and the media-user layout and returns itself as its data. Voice_Itme extends
 * it and adds only a voice field, so voice rows inherit the same gettype, layout and fields, and
 * binders can share their profile code.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 形象视频列表的一行 (gettype 为 1): 发布者的资料, 视频封面 video_img 和视频 video;
 * phone/buy_phone 为手机号和是否已可查看, do_time 为在线情况
 */
public class Video_Itme implements Serializable, ListItem<Video_Itme> {
    String uid;
    String nack_name;
    String head_img;
    String sex;
    String age;
    String constellation;
    String height;
    String address;
    /**
     * Like age and height, distance is a string; any unit or formatting comes already applied in
     * the value.
     */
    String distance;
    String do_time;
    String phone;
    /**
     * A string flag kept beside phone; binders decide from it whether to show the number, so the
     * two are read together.
     */
    String buy_phone;
    String video;
    /**
     * The cover image for the video, kept separate so a row can show a still without loading the
     * video itself.
     */
    String video_img;

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getHeight() {
        return height;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getDo_time() {
        return do_time;
    }

    public String getPhone() {
        return phone;
    }

    public String getBuy_phone() {
        return buy_phone;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_img() {
        return video_img;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_media_user;
    }

    @Override
    public Video_Itme getdata() {
        return this;
    }
}
