/*
 * Serializable record for one recommended user, whose status flag marks it as selected or not.
 * Only that flag has a default, true; every other field is null until set.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TuiJian implements Serializable{

    String uid;
    String head_img;
    String nack_name;
    String sex;
    String age;
    String constellation;
    boolean status = true;//是否选中，默认为选中

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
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

    public boolean isStatus() {
        return status;
    }

    public void setAge(String age) {
        this.age = age;
    }


    public void setConstellation(String constellation) {
        this.constellation = constellation;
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

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Shows only the nickname and the selection flag, each entry starting with a line break, e.g.
     * "\n{nack_name='A', status=true}", so logging a list of these puts one user per line.
     */
    @Override
    public String toString() {
        return "\n{" +
                "nack_name='" + nack_name + '\'' +
                ", status=" + status +
                '}';
    }
}
