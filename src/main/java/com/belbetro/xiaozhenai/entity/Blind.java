/*
 * Records one entry's values: two ints, one string array and a run of strings, each exposed by a
 * plain getter and setter with no checks or conversion. The fields are package-private, so classes
 * in the same package can also read and write them without the accessors. Until a setter runs, the
 * strings and the array read as null and the ints read as 0.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Blind implements Serializable{


    /**
     * money and room_rose are the only int fields, so they read as 0 when never set, while every
     * string field reads as null.
     */
    int money;
    String type;


    /**
     * The only array field; it is stored and handed back by reference, never copied.
     */
    String[] guide;
    String source;
    /**
     * Ten string fields declared together; each has its own getter and setter below.
     */
    String  uid,
            nack_name,
            sex,
            age,
            originator,
            head_img,
            edu,
            online,
            emotion,
            constellation;
    String room_id;
    int room_rose;
    /**
     * score and second are held as strings, so any numeric use of them has to parse the text
     * first.
     */
    String score;
    String second;
    String vip_tips;

    public String getAge() {
        return age;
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

    /**
     * Returns the stored array itself, so element changes a caller makes are seen by this object
     * and by every other holder of the same array.
     */
    public String[] getGuide() {
        return guide;
    }
    public String getHead_img() {
        return head_img;
    }

    public int getMoney() {
        return money;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOnline() {
        return online;
    }

    public String getOriginator() {
        return originator;
    }

    public String getRoom_id() {
        return room_id;
    }

    public int getRoom_rose() {
        return room_rose;
    }

    public String getScore() {
        return score;
    }

    public String getSecond() {
        return second;
    }

    public String getSex() {
        return sex;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVip_tips() {
        return vip_tips;
    }

    public void setAge(String age) {
        this.age = age;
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

    /**
     * Keeps the caller's array reference as is; later changes to that array show through getGuide.
     */
    public void setGuide(String[] guide) {
        this.guide = guide;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setRoom_rose(int room_rose) {
        this.room_rose = room_rose;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip_tips(String vip_tips) {
        this.vip_tips = vip_tips;
    }


}
