/*
 * Holds ten String fields for one entry: an unprefixed group (uid, nack_name, head_img), a
 * matching to_-prefixed group (to_uid, to_head_img, to_nack_name), plus explain, unit_price,
 * liwu_head and create_time. Every field is null until set, and the accessors pass values through
 * unchanged.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * Unlike Resources and OrderInfo, this class is not Serializable, and it has only the implicit
 * no-arg constructor.
 */
public class GongGao {

    String uid;
    String nack_name;
    String head_img;
    String to_uid;
    String to_head_img;
    String to_nack_name;
    String explain;
    /**
     * unit_price is a String, so any arithmetic means the caller must parse it first; parsing
     * fails on null or on non-numeric text.
     */
    String unit_price;
    String liwu_head;
    String create_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_head_img() {
        return to_head_img;
    }

    public void setTo_head_img(String to_head_img) {
        this.to_head_img = to_head_img;
    }

    public String getTo_nack_name() {
        return to_nack_name;
    }

    public void setTo_nack_name(String to_nack_name) {
        this.to_nack_name = to_nack_name;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getLiwu_head() {
        return liwu_head;
    }

    public void setLiwu_head(String liwu_head) {
        this.liwu_head = liwu_head;
    }

    /**
     * create_time is stored as a String here, while OrderInfo stores its create_time as a long.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
