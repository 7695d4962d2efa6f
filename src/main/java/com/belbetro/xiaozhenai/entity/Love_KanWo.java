/*
 * Holds one visitor row; every field starts as an empty string, so a field absent from the reply
 * reads as "" instead of null and can be shown directly.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 看我的人（访客）：/visitor 返回的一项，由 Gson 填充。text1 是访问次数，create_time 是最近访问时间。
 */
public class Love_KanWo implements Serializable {
    String uid = "";
    String nack_name = "";
    String head_img = "";
    String sex = "";
    String age = "";
    String text = "";
    /**
     * Visit count as text, for example "3"; parse it before comparing counts.
     */
    String text1 = "";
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

    public String getText() {
        return text;
    }

    public String getText1() {
        return text1;
    }

    public String getCreate_time() {
        return create_time;
    }
}
