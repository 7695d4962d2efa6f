/*
 * Holds eleven strings, each behind a plain getter and setter; Chat refers to one of these through
 * its res field.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Chat_Res implements Serializable {

    /**
     * No field has a default, so every getter returns null until its setter runs.
     */
    String head_img;
    String nack_name;
    /**
     * age, weight, height and income are kept as strings, so any arithmetic or comparison on them
     * has to parse the text first and handle values that are not numbers.
     */
    String age;
    String sex;
    String constellation;
    String weight;
    String edu;
    String height;
    String income;
    String emotion;
    /**
     * Stored and returned unchanged like the rest; no format check happens on set.
     */
    String contact_wx;

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getContact_wx() {
        return contact_wx;
    }

    public String getEdu() {
        return edu;
    }

    public String getEmotion() {
        return emotion;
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

    public String getNack_name() {
        return nack_name;
    }

    public String getSex() {
        return sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setContact_wx(String contact_wx) {
        this.contact_wx = contact_wx;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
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

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
