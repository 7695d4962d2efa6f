/*
 * Holds a record of author details, text, times and a praise count. praise_count is the only int
 * field, and the only field with methods that change it relative to its current value. user_praise
 * is a separate string that those methods do not touch.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TaoLun_PingLun implements Serializable{
    String rid="";  //评论Id
    String uid="";  //评论者id
    String head_img="";
    String sex="";
    String nack_name="";
    int praise_count;//点赞数量
    String age="";
    String selected_text="";
    String selected="";
    String create_time="";  //评论时间
    String content="";  //评论内容
    String user_praise="";  //用户点赞状态

    public String getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public String getRid() {
        return rid;
    }

    public String getSelected() {
        return selected;
    }

    public String getSelected_text() {
        return selected_text;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_praise() {
        return user_praise;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    /**
     * Overwrites the count outright, unlike the two relative methods below.
     */
    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    //点赞+1;
    public void setPraise_count1() {
        // Adds one to the current count, so 4 becomes 5. user_praise is left unchanged, so callers
        // must update it themselves to keep the two in step.
        this.praise_count =this.praise_count+1;
    }
    //点赞-1;
    public void setPraise_count2() {

        // Subtracts one with no floor, so calling it at 0 gives -1. Call it only after a matching
        // increment if the count must stay non-negative.
        this.praise_count =this.praise_count-1;
    }
    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setSelected_text(String selected_text) {
        this.selected_text = selected_text;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_praise(String user_praise) {
        this.user_praise = user_praise;
    }
}
