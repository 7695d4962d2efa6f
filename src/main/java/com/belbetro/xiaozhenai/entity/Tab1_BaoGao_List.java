/*
 * Holds one entry of a report's list in the sample's shape: a user's id, name, sex, age, head
 * image, MBTI type and creation time.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * {
 * "uid":"05",
 * "nack_name":"",
 * "sex":"2",
 * "age":"23",
 * "head_img":"",
 * "mbti":"ISFJ",
 * "create_time":"05-29 21:06:28"
 * }
 */
public class Tab1_BaoGao_List implements Serializable {
    /**
     * Every field starts as an empty string, so the getters return "" rather than null until a
     * value is stored. create_time stays as the given text, such as the sample's "05-29 21:06:28",
     * and is never parsed here.
     */
    String uid = "",
            nack_name = "",
            sex = "",
            age = "",
            head_img = "",
            mbti = "",
            create_time = "";

    public String getAge() {
        return age;
    }

    public String getCreate_time() {
        return create_time;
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

    public String getUid() {
        return uid;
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

    public void setMbti(String mbti) {
        this.mbti = mbti;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
