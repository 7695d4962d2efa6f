/*
 * A serializable bean with an array of strings and a status string. The setter keeps the array
 * reference it is given, and the getter returns that same reference.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

//判断状态
public class PeiBan implements Serializable {
    String[] head_img;
    String status;

    public String[] getHead_img() {
        return head_img;
    }

    public String getStatus() {
        return status;
    }

    public void setHead_img(String[] head_img) {
        this.head_img = head_img;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
