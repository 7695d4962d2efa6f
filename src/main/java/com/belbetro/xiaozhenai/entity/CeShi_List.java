/*
 * Serves as a list item holding eleven strings and an int star, each behind a plain getter and
 * setter. As a ListItem it returns itself as its data, a fixed layout resource id as its view type
 * and 1 from gettype.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

public class CeShi_List implements Serializable ,ListItem<CeShi_List>{

    @Override
    public int getViewType() {
        return R.layout.items_mine_cheshi2;
    }

    @Override
    public CeShi_List getdata() {

        return this;
    }

    @Override
    public int gettype() {

        // The 1 here and CeShi_JG's 0 give the two classes distinct type values.
        return 1;
    }

    /**
     * mbti, vip and examine are all strings, so any check on them compares text rather than a
     * boolean or an enum.
     */
    String title,mbti,examine,voice,nack_name,head_img,age,sex,constellation,vip,uid;
    /**
     * The only numeric field, so it reads as 0 when never set, while the strings read as null.
     */
    int star;
    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getExamine() {
        return examine;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getMbti() {
        return mbti;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getSex() {
        return sex;
    }

    public int getStar() {
        return star;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public String getVoice() {
        return voice;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setMbti(String mbti) {
        this.mbti = mbti;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
