/*
 * Holds one profile row for a second list and exposes it through ListItem with its own layout. It
 * carries every field of Tab1_PeiDui_Content plus address, house_city, car_brand, hometown, top
 * and is_like, all as strings. Every field starts as an empty string, so a freshly built object
 * returns "" rather than null from its getters. toString lists the fields in declaration order,
 * leaving out only is_like.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

/**
 * Only String fields, so default Java serialization needs no custom code.
 */
public class Tab1_YinLi_Content implements Serializable, ListItem<Tab1_YinLi_Content> {
    /**
     * Starting each field at "" keeps unset values out of concatenated text. For example, getAge()
     * + suffix reads just the suffix when age was never set, not "null" followed by the suffix.
     */
    String uid = "";
    String nack_name = "";
    String sex = "";
    String head_img = "";
    /**
     * Numeric-looking values such as age, height, weight and voice_time are text and must be
     * parsed before comparing or summing. Expect "" when a value was never set; Integer.parseInt
     * rejects that with a NumberFormatException.
     */
    String age = "";
    String constellation = "";
    String edu = "";
    String height = "";
    String weight = "";
    String income = "";
    String examine = "";
    String voice = "";
    String voice_time = "";
    String video = "";
    String video_img = "";
    /**
     * The is_ flags are strings too. With the "" default, calling equals on the field is null-safe
     * for an untouched object, but not after a setter was given null.
     */
    String is_video = "";
    String online = "";
    String emotion = "";//情感状态
    String svip_icon = "";
    String do_time = "";
    String occupation = "";

    /**
     * The fields from here on are the ones Tab1_PeiDui_Content lacks, apart from distance, is_wx,
     * is_phone and is_vip, which both classes have.
     */
    String address = "";//地址
    String house_city = "";
    String car_brand = "";
    String distance = "";
    String is_wx = "";
    String is_phone = "";
    String is_vip = "";
    String hometown = "";
    String top = "";
    /**
     * is_like is the one field toString leaves out, so a printed row does not show it.
     */
    String is_like = "";//是否喜欢

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getCar_brand() {
        return car_brand;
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

    public String getHometown() {
        return hometown;
    }

    public String getHouse_city() {
        return house_city;
    }

    public String getIncome() {
        return income;
    }

    public String getIs_like() {
        return is_like;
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

    public String getTop() {
        return top;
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
     * Setters overwrite the field as given. Passing null replaces the empty-string default and
     * brings back the null case that the initializers avoid.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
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

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHouse_city(String house_city) {
        this.house_city = house_city;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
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

    public void setTop(String top) {
        this.top = top;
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
        // Reports its own layout resource as the view type, distinct from the one
        // Tab1_PeiDui_Content reports.
        return R.layout.items_yinli_content;
    }

    @Override
    public int gettype() {
        // Fixed at 1, the same as the other fixed-kind rows in this package.
        return 1;
    }

    @Override
    public Tab1_YinLi_Content getdata() {
        // Returns this instance, not a copy, so edits made through the result reach the list entry
        // directly.
        return this;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in declaration order, with each value in single
        // quotes. A null field prints as null and an untouched one as ''.
        return "Tab1_YinLi_Content{" +
                "uid='" + uid + '\'' +
                ", nack_name='" + nack_name + '\'' +
                ", sex='" + sex + '\'' +
                ", head_img='" + head_img + '\'' +
                ", age='" + age + '\'' +
                ", constellation='" + constellation + '\'' +
                ", edu='" + edu + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", income='" + income + '\'' +
                ", examine='" + examine + '\'' +
                ", voice='" + voice + '\'' +
                ", voice_time='" + voice_time + '\'' +
                ", video='" + video + '\'' +
                ", video_img='" + video_img + '\'' +
                ", is_video='" + is_video + '\'' +
                ", online='" + online + '\'' +
                ", emotion='" + emotion + '\'' +
                ", svip_icon='" + svip_icon + '\'' +
                ", do_time='" + do_time + '\'' +
                ", occupation='" + occupation + '\'' +
                ", address='" + address + '\'' +
                ", house_city='" + house_city + '\'' +
                ", car_brand='" + car_brand + '\'' +
                ", distance='" + distance + '\'' +
                ", is_wx='" + is_wx + '\'' +
                ", is_phone='" + is_phone + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", hometown='" + hometown + '\'' +
                ", top='" + top + '\'' +
                '}';
    }
}
