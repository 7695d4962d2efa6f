/*
 * Holds one entry with its author, title, text and images, plus two sides named red and blue with
 * their int rates. It also keeps vote and reply counters as strings and a single nested
 * TaoLun_PingLun. The string fields start as "", the two rates start at 0 and reply starts at
 * null. toString prints only a few of these values.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TaoLun_List implements Serializable{
    /**
     * did and uid are kept as text, so compare them with equals, never with ==.
     */
    String did="";
    String uid="";
    String nack_name="";
    String sex="";
    String head_img="";
    String title_img="";
    String title="";
    String type="";
    String text="";
    String img="";
    String red="";  //红方
    String blue="";//蓝方
    /**
     * rate_red and rate_blue are separate ints, and nothing keeps them summing to any total; both
     * could be set to 60, for example.
     */
    int rate_red;   //红方得票百分比
    int rate_blue;  //蓝方得票百分比
    String create_time="";
    String small_head="";
    /**
     * vote_count and reply_count are strings, unlike the int rates, so parse them before any
     * arithmetic. While they are unset their value is "", which makes Integer.parseInt throw.
     */
    String vote_count="";   //票数
    String reply_count="";  //评论数量
    String selected="";
    /**
     * reply has no initializer, so getReply returns null until setReply is called; check it before
     * reading its fields.
     */
    TaoLun_PingLun reply;

    public String getBlue() {
        return blue;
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

    public int getRate_blue() {
        return rate_blue;
    }

    public int getRate_red() {
        return rate_red;
    }

    public String getRed() {
        return red;
    }

    public TaoLun_PingLun getReply() {
        return reply;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getSelected() {
        return selected;
    }

    public String getSex() {
        return sex;
    }

    public String getSmall_head() {
        return small_head;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_img() {
        return title_img;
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

    public void setRate_blue(int rate_blue) {
        this.rate_blue = rate_blue;
    }

    public void setRate_red(int rate_red) {
        this.rate_red = rate_red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    /**
     * Stores the given TaoLun_PingLun by reference, so later praise changes made on that object
     * are visible through this entry.
     */
    public void setReply(TaoLun_PingLun reply) {
        this.reply = reply;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSmall_head(String small_head) {
        this.small_head = small_head;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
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

    @Override
    public String toString() {
        // Prints only nack_name, red, blue and the two rates. The rates are ints but are wrapped
        // in single quotes like the strings, for example rate_red='40'.
        return "TaoLun_List{" +
                "nack_name='" + nack_name + '\'' +
                ", red='" + red + '\'' +
                ", blue='" + blue + '\'' +
                ", rate_red='" + rate_red + '\'' +
                ", rate_blue='" + rate_blue + '\'' +
                '}';
    }
}
