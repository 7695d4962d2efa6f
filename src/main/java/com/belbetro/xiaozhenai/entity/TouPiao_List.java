/*
 * Serializable record of one poll, made of plain string fields plus two lists, that also serves as
 * its own ListItem for the shared list adapter. The adapter reads getViewType for the layout to
 * inflate, gettype for the item kind, and getdata for the object to bind, which here is the record
 * itself.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No field has an initialiser, so every getter, including the two list getters, returns null until
 * its setter has been called.
 */
public class TouPiao_List implements Serializable,ListItem<TouPiao_List>{
    String count;
    String create_time;//创建时间
    String nack_name;//昵称
    String text;//内容
    String uid;//uid
    String user;//参与人数
    String vid;//投票的id

    public String getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getVid() {
        return vid;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public ArrayList<TouPiao_Select> getSelect() {
        return select;
    }

    public ArrayList<TouPiao_User> getSmall_head() {
        return small_head;
    }

    public void setSelect(ArrayList<TouPiao_Select> select) {
        this.select = select;
    }

    public void setSmall_head(ArrayList<TouPiao_User> small_head) {
        this.small_head = small_head;
    }

    /**
     * These lists stay null until assigned, so callers iterating getSelect or getSmall_head on an
     * unfilled record must check for null first.
     */
    ArrayList<TouPiao_Select> select;
    ArrayList<TouPiao_User> small_head;


    /**
     * The layout resource id itself is used as the view type, so every poll item inflates the same
     * row layout.
     */
    @Override
    public int getViewType() {
        return R.layout.items_recyclerview_shudong_mian_detial;

    }

    /**
     * A constant 0; all instances report the same item kind.
     */
    @Override
    public int gettype() {
        return 0;
    }

    /**
     * Returns this rather than a copy, so changes made through getdata alter the list's item
     * directly.
     */
    @Override
    public TouPiao_List getdata() {
        return this;
    }
}
