/*
 * Holds one user card in the sample's shape and serves as its own list item: through ListItem it
 * reports type 1, the items_chat_peiban layout and itself as data. All fields are package-private
 * Strings read and written by plain accessors, so flags such as is_vip, is_buy and online stay as
 * the text values given, for example "-1" or "0".
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

/**
 {
 "uid": "8",
 "nack_name": "",
 "sex": "2",
 "age": "5",
 "head_img": "",
 "distance": "0m",	null
 "online": "-1",    在线状态
 "phone": "",   90权限
 "is_buy": "0",   已购
 "eachOther": "-1",
 "text": "放心发，这位小姐姐原意和你交朋友噢。"    相互问候语
 "is_vip": "0",  是否vip =-1才显示vip logo
 "buy_phone":""    有权限且已购 返回手机号

 }
 */
public class SuperLove implements Serializable,ListItem<SuperLove> {
    /**
     * ids is the one field missing from the sample above; like the others it starts null.
     */
    String uid,nack_name,sex,age,head_img,distance,online,phone,is_buy,is_vip,buy_phone,eachOther,text,ids;

    public String getAge() {
        return age;
    }

    public String getBuy_phone() {
        return buy_phone;
    }

    public String getDistance() {
        return distance;
    }

    public String getEachOther() {
        return eachOther;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getIds() {
        return ids;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOnline() {
        return online;
    }

    public String getPhone() {
        return phone;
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

    public void setBuy_phone(String buy_phone) {
        this.buy_phone = buy_phone;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEachOther(String eachOther) {
        this.eachOther = eachOther;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
     * Prints only uid and nack_name, so two cards with the same uid and name print alike even when
     * their other fields differ.
     */
    @Override
    public String toString() {
        return "{" +
                "uid='" + uid + '\'' +
                ", nack_name='" + nack_name + '\'' +
                '}';
    }

    /**
     * Returns the constant 1 for every instance, the same value Tab1_Content and
     * Tab1_BaoGao_Content return.
     */
    @Override
    public int gettype() {
        return 1;
    }

    /**
     * Every SuperLove gives the same layout resource id, whatever its fields hold.
     */
    @Override
    public int getViewType() {
        return R.layout.items_chat_peiban;
    }

    /**
     * Returns this instance, so the list item and its data are one object.
     */
    @Override
    public SuperLove getdata() {
        return this;
    }
}
