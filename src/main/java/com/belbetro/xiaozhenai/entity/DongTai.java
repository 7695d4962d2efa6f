/*
 * Holds one post as list data and acts as its own list item. detailRow picks both the view type
 * and the layout, so one class serves the profile list and the detail header. Counts arrive as
 * text; setGood1 and setGood2 change the like count locally through the lenient count parser.
 * is_good is separate and must be set alongside.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

/**
 * 一条动态: id/did 动态编号, 发布者 uid、昵称、头像, create_time 时间, text 文字, type 类型("7" 为漂流瓶),
 * img 逗号分隔的图片, voice/voice_time 语音, video/video_img 视频, address 地点,
 * heart 点赞数, good/is_good 点赞数与我是否点过, dy_comment_count 评论数。
 * 在个人页的动态列表里 gettype 为 1; 动态详情里它是第一行 (detailRow, gettype 为 0)。
 * 详情还用到发布者的 age、sex、is_vip、examine、isVideoRZ 和话题 title
 */
public class DongTai implements Serializable, ListItem<DongTai> {
    String id;
    String did;
    String uid;
    String nack_name;
    String head_img;
    String create_time;
    String text;
    String type;
    String img;
    String voice;
    String voice_time;
    String video;
    String video_img;
    String address;
    String heart;
    String good;
    /**
     * An int, unlike most flags here, so a missing value reads as 0.
     */
    int is_good;
    String dy_comment_count;
    String age;
    String sex;
    String title;
    String is_vip;
    String examine;
    String isVideoRZ;
    /** 我是否喜欢 (收藏) 了发布者, 和喜欢发布者的人数 */
    String is_like;
    int like_count;
    /** 动态详情的第一行 */
    public transient boolean detailRow;

    public String getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getAddress() {
        return address;
    }

    public String getHeart() {
        return heart;
    }

    public String getGood() {
        return good;
    }

    public int getIs_good() {
        return is_good;
    }

    public String getDy_comment_count() {
        return dy_comment_count;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    /** 图片逗号分隔, 逐张给出 */
    public String[] getImgs() {
        // String.split drops trailing empty parts: "a.jpg,b.jpg," gives 2 entries, while an empty
        // string gives one empty entry rather than none.
        return img == null ? null : img.split(",");
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        // Null becomes "", so callers can compare without a null check.
        return sex == null ? "" : sex;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getExamine() {
        return examine;
    }

    public String getIsVideoRZ() {
        return isVideoRZ;
    }

    /** 我点了赞: 赞数加一 */
    public void setGood1() {
        // For example, "5" becomes "6", and null or non-numeric text counts as 0, giving "1".
        // is_good is left unchanged.
        good = String.valueOf(count(good) + 1);
    }

    /** 我取消了赞: 赞数减一 */
    public void setGood2() {
        // Never goes below zero: "0" stays "0".
        good = String.valueOf(Math.max(0, count(good) - 1));
    }

    private static int count(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setDy_comment_count(String dy_comment_count) {
        this.dy_comment_count = dy_comment_count;
    }

    @Override
    public int gettype() {
        return detailRow ? 0 : 1;
    }

    @Override
    public int getViewType() {
        // Returns a layout resource id, so each row kind gets its own view type.
        return detailRow ? R.layout.items_recyclerview_xinqing_header : R.layout.items_mine_dongtai;
    }

    @Override
    public DongTai getdata() {
        // The item is its own data.
        return this;
    }
}
