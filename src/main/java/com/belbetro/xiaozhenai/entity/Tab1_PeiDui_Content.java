/*
 * Holds one profile row as plain string fields and offers it as a list item through ListItem. A
 * caller fills it through the setters, or by direct field access from this package. ListItem's
 * three methods report this row's layout, the fixed kind 1 and the object itself. No field has an
 * initializer, so each one reads null until it is set.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization writes each one without custom code.
 */
public class Tab1_PeiDui_Content implements Serializable,ListItem<Tab1_PeiDui_Content> {
    /**
     * Fields are package-private, so classes in this entity package can read or write them without
     * the setters. Every value, even age, height, weight and distance, is text and must be parsed
     * before any arithmetic.
     */
    String age;
    String constellation;
    String distance;
    String do_time;
    String edu;
    String emotion;
    String examine;
    String head_img;
    String height;
    String income;
    /**
     * The is_ flags are strings as well and are compared as text. A flag that was never set is
     * null, so call equals on a literal rather than on the field to avoid a NullPointerException.
     */
    String is_phone;
    String is_video;
    String is_vip;
    String is_wx;
    String nack_name;
    String occupation;
    String online;
    String sex;
    String svip_icon;
    String uid;
    String video;
    String video_img;
    String voice;
    String voice_time;
    String weight;

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getDistance() {
        return distance;
    }

    public String getDo_time() {
        return do_time;
    }

    public String getEdu() {
        return edu;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getExamine() {
        return examine;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHeight() {
        return height;
    }

    public String getIncome() {
        return income;
    }

    public String getIs_phone() {
        return is_phone;
    }

    public String getIs_video() {
        return is_video;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getIs_wx() {
        return is_wx;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOnline() {
        return online;
    }

    public String getSex() {
        return sex;
    }

    public String getSvip_icon() {
        return svip_icon;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Setters store the argument unchanged, including null or an empty string; nothing here trims
     * or validates.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDo_time(String do_time) {
        this.do_time = do_time;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIs_phone(String is_phone) {
        this.is_phone = is_phone;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setIs_wx(String is_wx) {
        this.is_wx = is_wx;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSvip_icon(String svip_icon) {
        this.svip_icon = svip_icon;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public int getViewType() {
        // Reports the layout resource id as the view type. Tab1_YinLi_Content reports a different
        // layout, so the two row classes get distinct view types even though both return 1 from
        // gettype.
        return R.layout.items_peidui_content;
    }

    @Override
    public int gettype() {
        // Always 1; unlike Tab1_ZhuShou_Content2, this class has no per-instance kind.
        return 1;
    }

    @Override
    public Tab1_PeiDui_Content getdata() {
        // Returns this same object, not a copy, so a change made through the result changes the
        // row held in the list.
        return this;
    }
}
