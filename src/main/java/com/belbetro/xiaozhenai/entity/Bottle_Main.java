/*
 * Carries one fished-up bottle and its sender. The fields are package-private with getters only,
 * so values are filled without setters, and the class can go through Java serialization.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 捞到的漂流瓶: mid 瓶子编号, 扔瓶子的人(uid、昵称、头像、性别、年龄、星座), text 瓶中内容, label 标签
 */
public class Bottle_Main implements Serializable {
    /**
     * Note that the sender's age and sex are kept as text, not numbers.
     */
    String mid;
    String uid;
    String nack_name;
    String head_img;
    String sex;
    String age;
    String constellation;
    String text;
    String label;

    public String getMid() {
        return mid;
    }

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }
}
