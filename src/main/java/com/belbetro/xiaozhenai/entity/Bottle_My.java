/*
 * Serves as a list item for one entry that carries a list of Bottle_Report replies and a boolean
 * zankai alongside many strings. As a ListItem it returns itself as its data, a fixed layout
 * resource id as its view type and 1 from gettype, where Bottle returns 0. Every other value has a
 * plain getter and setter, and toString prints only four of them.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Bottle_My implements Serializable, ListItem<Bottle_My>{

    @Override
    public int getViewType() {
        return R.layout.item_my_pingzhi;
    }

    @Override
    public Bottle_My getdata() {

        return this;
    }

    @Override
    public int gettype() {
        // Differs from the 0 returned by Bottle.gettype, so the two classes report distinct type
        // values.
        return 1;
    }

    /**
     * All eighteen of these are strings, including left, is_buy, is_read and unlock, so callers
     * compare or parse text rather than numbers or booleans.
     */
    String type,mid,id,text,uid,nack_name,age,sex,head_img,constellation,tips,unlock_tips,create_time,primary_city,left,is_buy,is_read,unlock;
    /**
     * Held by reference: getReply returns this same list, so adding or removing elements through
     * any holder changes what this object holds. It is null until setReply runs.
     */
    ArrayList<Bottle_Report> reply;
    /**
     * The only field given an initial value; it starts false and, being a primitive, is never
     * null.
     */
    boolean zankai = false;

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getId() {
        return id;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getLeft() {
        return left;
    }

    public String getMid() {
        return mid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getPrimary_city() {
        return primary_city;
    }

    public ArrayList<Bottle_Report> getReply() {
        return reply;
    }

    public String getSex() {
        return sex;
    }

    public String getText() {
        return text;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getUnlock_tips() {
        return unlock_tips;
    }

    public boolean isZankai() {
        return zankai;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setPrimary_city(String primary_city) {
        this.primary_city = primary_city;
    }

    public void setReply(ArrayList<Bottle_Report> reply) {
        this.reply = reply;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public void setUnlock_tips(String unlock_tips) {
        this.unlock_tips = unlock_tips;
    }

    public void setZankai(boolean zankai) {
        this.zankai = zankai;
    }

    @Override
    public String toString() {
        // Includes only nack_name, head_img, left and zankai; a string that was never set prints
        // as null.
        return "Bottle_My{" +
                "nack_name='" + nack_name + '\'' +
                "head_img='" + head_img + '\'' +
                ", left=" + left +
                ", zankai=" + zankai +
                '}';
    }
}
