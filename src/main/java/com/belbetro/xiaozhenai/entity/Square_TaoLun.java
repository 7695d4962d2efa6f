/*
 * Holds one discussion post for the square: its content and image, the red and blue choices, the
 * viewer's selection, the reply and vote counts, the red and blue shares, a type, and the poster's
 * id, name and avatars. Fields are package-private and reached through plain getters and setters
 * with no checks or derived values, so the two rates are stored as given rather than computed from
 * the counts. The class has no toString.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 *              did     讨论ID
 *              title   讨论标题
 *              content 讨论内容
 *              img     图片
 *              red 用于投票的选为红色。
 *              red     单选为红色
 *              blue    单选为蓝色
 *              selected 0未选 1选红色 2选蓝色
 *              reply_count 查看多少条评论
 *              vote_count 多少人投票
 *              rate_red 红色占比
 *              rate_blue 蓝色占比
 *              type 蓝色、红色 1、投票 "red"(选择red) (默认)  2、两人讨论 "msg"赞成(选择red，左蓝+右红) 3、多人讨论 "msg"评论
 *
 *              uid 发布者ID
 *              head_img 发布者头像
 *              small_head 发布者小头像
 *              nack_name 发布者昵称
 */
public class Square_TaoLun implements Serializable {
    /**
     * Text and poster fields, all null until set.
     */
    String did,title,content,img,uid,nack_name,small_head;
    /**
     * The red and blue shares are ints that default to 0; the setters accept any int, and nothing
     * here makes the two add up to any total.
     */
    int rate_red,rate_blue;
    /**
     * Counts, type, the two option texts, the poster's head image and the selection are Strings. A
     * caller that checks the selection compares it against text such as "2", not against an int.
     */
    String reply_count,vote_count,type,red,blue,head_img,selected;

    public String getBlue() {
        return blue;
    }

    public String getContent() {
        return content;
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

    public int getRate_blue() {
        return rate_blue;
    }

    public int getRate_red() {
        return rate_red;
    }

    public String getRed() {
        return red;
    }

    public String getReply_count() {
        return reply_count;
    }

    /**
     * Returns the raw String, so an unset post gives null rather than "0".
     */
    public String getSelected() {
        return selected;
    }

    public String getSmall_head() {
        return small_head;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setRate_blue(int rate_blue) {
        this.rate_blue = rate_blue;
    }

    public void setRate_red(int rate_red) {
        this.rate_red = rate_red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setSmall_head(String small_head) {
        this.small_head = small_head;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }
}
