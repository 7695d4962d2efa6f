/*
 * Holds one one-word entry for the square: the text, its source, a cover image path and its
 * author, a date and a time, keyed by oneid. Every field is a String with a plain getter and
 * setter and no parsing, so date and time keep whatever format they were given.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Square_OneWord implements Serializable {
    private String oneid;
    private String word;    //原文内容
    private String wordfrom;//内容来源
    private String imgurl;  //封面图片路径
    private String imgauthor;   //图片作者
    private String date;    //日期
    /**
     * Stored as a String separate from date; both are printed by toString.
     */
    private String time;

    public String getDate() {
        return date;
    }

    public String getImgauthor() {
        return imgauthor;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getOneid() {
        return oneid;
    }

    public String getTime() {
        return time;
    }

    public String getWord() {
        return word;
    }

    public String getWordfrom() {
        return wordfrom;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImgauthor(String imgauthor) {
        this.imgauthor = imgauthor;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setOneid(String oneid) {
        this.oneid = oneid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordfrom(String wordfrom) {
        this.wordfrom = wordfrom;
    }

    /**
     * Prints all seven fields, each wrapped in quotes, so an unset field shows as 'null' inside
     * them.
     */
    @Override
    public String toString() {
        return "Square_OneWord{" +
                "oneid='" + oneid + '\'' +
                ", word='" + word + '\'' +
                ", wordfrom='" + wordfrom + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", imgauthor='" + imgauthor + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
