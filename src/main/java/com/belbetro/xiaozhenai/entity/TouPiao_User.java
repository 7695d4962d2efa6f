/*
 * Holds a nickname, head image, uid and sex as strings, filled through setters after the empty
 * constructor.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TouPiao_User implements Serializable{
    String nack_name; // 昵称
    String head_img;
    String uid;
    String sex;



    /**
     * Leaves all four fields null; no constructor here takes values.
     */
    public TouPiao_User(){

    }

    public String getHead_img() {
        return head_img;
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

    public void setHead_img(String head_img) {
        this.head_img = head_img;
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

    @Override
    public String toString() {
        // Prints only nack_name and head_img and leaves out uid and sex. Two users with the same
        // name and image therefore print identically.
        return "TouPiao_User{" +
                "nack_name='" + nack_name + '\'' +
                ", head_img='" + head_img + '\'' +
                '}';
    }
}
