/*
 * Serializable model for one companion entry, made of eleven String fields with plain getters and
 * setters. It implements ListItem, returning the items_mine_peiban layout id as its view type, 1
 * from gettype and itself as its data.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

public class Mine_PeiBan implements Serializable, ListItem<Mine_PeiBan> {

    /**
     * Every field starts as "", so a getter returns an empty string rather than null until a
     * setter stores something else, null included.
     */
    String uid="";
    String nack_name="";
    /**
     * age and score are kept as strings, so any numeric use must parse them and handle empty or
     * non-numeric text.
     */
    String age="";
    String sex="";
    String head_img="";
    String score="";
    String create_time="";
    String verify_head_img="";
    String is_vip="";
    String text="";
    String msg="";

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getMsg() {
        return msg;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public String getVerify_head_img() {
        return verify_head_img;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerify_head_img(String verify_head_img) {
        this.verify_head_img = verify_head_img;
    }

    @Override
    public int getViewType() {
        return R.layout.items_mine_peiban;
    }

    @Override
    public Mine_PeiBan getdata() {
        return this;
    }

    @Override
    public int gettype() {
        return 1;
    }
}
