/*
 * Holds one record as a serializable bean of string fields with paired getters and setters and no
 * other logic. The no-argument constructor sets every field except super_love to "". A freshly
 * built instance therefore returns "" from those getters but null from getSuper_love until
 * setSuper_love is called.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

//收藏类
public class Love_ShouCang implements Serializable {
    /**
     * The fields have package-private access, so classes in the same package can read and write
     * them directly and skip the accessors.
     */
    String uid;
//头像
    String head_img;
//认证头像
    String verify_head_img;
//昵称
    String nack_name;
//收藏时间
    String create_time;
//年龄
    String age;
//性别
    String sex;
//收藏内容
    String text;
//超级喜欢
    String super_love;
//联系方式的手机号、wx、qq
    String contact_phone;
    String contact_wx;
    String contact_qq;

    /**
     * super_love is the only field not set here, so it keeps Java's default of null while all the
     * others start as "".
     */
    public Love_ShouCang() {
        this.uid = "";
        this.head_img = "";
        this.verify_head_img = "";
        this.nack_name = "";
        this.create_time = "";
        this.age = "";
        this.sex = "";
        this.text = "";
        this.contact_phone = "";
        this.contact_wx = "";
        this.contact_qq = "";
    }

    public String getAge() {
        return age;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public String getContact_wx() {
        return contact_wx;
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

    /**
     * Returns null on an instance made with the no-argument constructor unless setSuper_love has
     * run, because the constructor never assigns this field.
     */
    public String getSuper_love() {
        return super_love;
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

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public void setContact_wx(String contact_wx) {
        this.contact_wx = contact_wx;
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

    public void setSuper_love(String super_love) {
        this.super_love = super_love;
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
}
