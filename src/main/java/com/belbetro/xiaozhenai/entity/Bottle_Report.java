/*
 * Holds five strings, text, type, create_time, left and is_buy, behind plain accessors; Bottle_My
 * keeps a list of these as its replies.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Bottle_Report implements Serializable{

    /**
     * No defaults, so each field is null until set.
     */
    String text,type,create_time,left,is_buy;

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getLeft() {
        return left;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all five fields, each wrapped in single quotes; a field that was never set shows
        // as 'null'.
        return "Bottle_Report{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", create_time='" + create_time + '\'' +
                ", left='" + left + '\'' +
                ", is_buy='" + is_buy + '\'' +
                '}';
    }
}
