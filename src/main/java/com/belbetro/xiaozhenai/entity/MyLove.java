/*
 * Holds one entry's user data as sixteen String fields with plain accessors. No field is
 * validated, and flags such as collection, super_zhiding and super_like are strings whose allowed
 * values are not defined here.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * Not Serializable; has only the implicit no-arg constructor, so instances start empty and are
 * filled through the setters.
 */
public class MyLove {
    /**
     * These first six fields have no initializer, so each reads as null until its setter is
     * called.
     */
    String uid;
    String rid;
    String shouchangtime;
    String status;
    String age;
    String city;
    /**
     * nack_name, default_img, lixian and phone start as "", so reading them before any setter
     * returns an empty string, not null. A setter call with null still replaces that value.
     */
    String nack_name = "";// 用户昵称
    String default_img = "";// 默认头像
    String lixian = "";// 离线状态
    String phone = "";// 手机
    /**
     * From sex onward, the fields again have no initializer and start as null.
     */
    String sex;//性别
    String huoyue;//活跃度
    String login_time;//登录时间
    String collection;//是否被收藏
    String super_zhiding;//是否被置顶
    String super_like;

    /**
     * The accessors are declared in a different order from the fields; each pair only stores or
     * returns its own field.
     */
    public String getSuper_like() {
        return super_like;
    }

    public void setSuper_like(String super_like) {
        this.super_like = super_like;
    }

    public String getSuper_zhiding() {
        return super_zhiding;
    }

    public void setSuper_zhiding(String super_zhiding) {
        this.super_zhiding = super_zhiding;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHuoyue() {
        return huoyue;
    }

    public void setHuoyue(String huoyue) {
        this.huoyue = huoyue;
    }

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public String getDefault_img() {
        return default_img;
    }

    public void setDefault_img(String default_img) {
        this.default_img = default_img;
    }

    public String getLixian() {
        return lixian;
    }

    public void setLixian(String lixian) {
        this.lixian = lixian;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * age is a String, so comparing it as text sorts lexically; for example, "9" comes after "30".
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getShouchangtime() {
        return shouchangtime;
    }

    public void setShouchangtime(String shouchangtime) {
        this.shouchangtime = shouchangtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
