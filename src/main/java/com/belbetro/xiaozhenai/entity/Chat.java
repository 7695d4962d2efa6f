/*
 * Combines one Chat_Res object, an int sum, two string arrays and a set of strings, each behind a
 * plain getter and setter that store and return references as they are. toString reports only
 * talk_rand.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.Arrays;

public class Chat implements Serializable{

    String buy_phone;
    /**
     * A nested object rather than flat fields; it is null until setRes runs, so its values cannot
     * be reached through getRes before then.
     */
    Chat_Res res;
    String friend;
    /**
     * The only int field, so it reads as 0 when never set, while every other value starts as null.
     */
    int sum;

    String rose_mark;
    String phone;
    String video;
    /**
     * status, friend and peiban are strings, so any state check compares text.
     */
    String status;
    String friend_expend;
    String peiban;
    String voice;
    /**
     * talk and talk_rand are held by reference: the getters hand back the same arrays, so changes
     * to their elements show through this object.
     */
    String[] talk;
    String peiban_text;
    String lock_msg;
    String header_img;
    String gif;

    String[] talk_rand;

    String window_text;

    public String getBuy_phone() {
        return buy_phone;
    }

    public String getFriend() {
        return friend;
    }

    public String getFriend_expend() {
        return friend_expend;
    }

    public String getGif() {
        return gif;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getLock_msg() {
        return lock_msg;
    }

    public String getPeiban() {
        return peiban;
    }

    public String getPeiban_text() {
        return peiban_text;
    }

    public String getPhone() {
        return phone;
    }

    public Chat_Res getRes() {
        return res;
    }

    public String getRose_mark() {
        return rose_mark;
    }

    public String getStatus() {
        return status;
    }

    public int getSum() {
        return sum;
    }

    public String[] getTalk() {
        return talk;
    }

    public String[] getTalk_rand() {
        return talk_rand;
    }

    public String getVideo() {
        return video;
    }

    public String getVoice() {
        return voice;
    }

    public String getWindow_text() {
        return window_text;
    }

    public void setBuy_phone(String buy_phone) {
        this.buy_phone = buy_phone;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setFriend_expend(String friend_expend) {
        this.friend_expend = friend_expend;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public void setLock_msg(String lock_msg) {
        this.lock_msg = lock_msg;
    }

    public void setPeiban(String peiban) {
        this.peiban = peiban;
    }

    public void setPeiban_text(String peiban_text) {
        this.peiban_text = peiban_text;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRes(Chat_Res res) {
        this.res = res;
    }

    public void setRose_mark(String rose_mark) {
        this.rose_mark = rose_mark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setTalk(String[] talk) {
        this.talk = talk;
    }

    public void setTalk_rand(String[] talk_rand) {
        this.talk_rand = talk_rand;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setWindow_text(String window_text) {
        this.window_text = window_text;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements in brackets, or "null" when talk_rand is unset; no
        // other field appears.
        return "Chat{" +
                "talk_rand=" + Arrays.toString(talk_rand) +
                '}';
    }
}
