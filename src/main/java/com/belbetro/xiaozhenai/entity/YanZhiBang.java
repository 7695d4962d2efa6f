/*
 * Serializable record of thirteen String attributes, among them uid, nack_name, age, score, hot
 * and top, each with a plain getter and setter. Nothing is parsed, checked or defaulted: every
 * field is null until set, and a setter stores exactly the text it receives, including null.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class YanZhiBang implements Serializable {

    /**
     * Values that read as numbers, such as age, score, hot and top, are kept as text; sorting them
     * as Strings puts "9" after "10", so parse them before ranking or comparing.
     */
    String active,age, charm, constellation, edu, emotion, head_img, hot, nack_name, online, score, top, uid;

    public String getActive() {
        return active;
    }

    public String getAge() {
        return age;
    }

    public String getCharm() {
        return charm;
    }

    public String getConstellation() {
        return constellation;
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

    public String getHot() {
        return hot;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOnline() {
        return online;
    }

    public String getScore() {
        return score;
    }

    public String getTop() {
        return top;
    }

    /**
     * uid is returned as stored; nothing here guarantees it is unique or non-empty.
     */
    public String getUid() {
        return uid;
    }


    public void setActive(String active) {
        this.active = active;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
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

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
