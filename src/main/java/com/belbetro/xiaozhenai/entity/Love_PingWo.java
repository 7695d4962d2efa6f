/*
 * Holds one rating row in either direction, depending on the list type requested; fields default
 * to empty strings so absent values read as "" rather than null.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 评分记录: /scoringList 返回的一项。type 1 时是给我打分的人, type 2 时是我打过分的人; score 是分数(5-10)。
 */
public class Love_PingWo implements Serializable {
    String uid = "";
    String nack_name = "";
    String head_img = "";
    String sex = "";
    String age = "";
    /**
     * Score arrives as text, for example "8", and must be parsed before any math.
     */
    String score = "";
    String create_time = "";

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

    public String getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
