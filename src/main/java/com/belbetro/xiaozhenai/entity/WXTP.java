/*
 * Serializable holder for two strings, wx and head, and an int tc; the strings are null and tc is
 * 0 until their setters run.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class WXTP implements Serializable {
    String wx, head;
    int tc;

    public String getHead() {
        return head;
    }

    public int getTc() {
        return tc;
    }

    public String getWx() {
        return wx;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
