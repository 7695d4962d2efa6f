/*
 * A serializable bean of eight string fields that also implements ListItem<PingLun> through three
 * overrides. getViewType returns one fixed Android layout resource id, gettype returns the
 * constant 1, and getdata returns the object itself.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

//评论
public class PingLun implements Serializable ,ListItem<PingLun> {
    String uid;
//头像
    String head_img;
//昵称
    String nack_name;
//评论内容
    String text;
//创建时间
    String create_time;

    String cid;

    /**
     * No constructor is declared, so age, sex and every other field start null.
     */
    String age;

    String sex;

    public String getAge() {
        return age;
    }

    public String getCid() {
        return cid;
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

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Every instance reports the same layout resource, so all instances share one row layout.
     */
    @Override
    public int getViewType() {
        return R.layout.items_recyclerview_xinqing_detial;
    }

    /**
     * Returns the constant 1 for every instance; this code is separate from the layout id that
     * getViewType returns.
     */
    @Override
    public int gettype() {
        return 1;
    }

    /**
     * Returns this rather than a copy, so any change made through the result changes this same
     * item.
     */
    @Override
    public PingLun getdata() {
        return this;
    }
}
