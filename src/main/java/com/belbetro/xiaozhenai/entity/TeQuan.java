/*
 * Holds an int image value with a title and a message. The three-argument constructor sets all
 * three; the two-argument one sets only the text.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TeQuan implements Serializable {
    private int tq_image;
    private String tq_title;
    private String tq_message;

    public TeQuan(int tq_image, String tq_title, String tq_message) {
        this.tq_image = tq_image;
        this.tq_title = tq_title;
        this.tq_message = tq_message;
    }

    public int getTq_image() {
        return tq_image;
    }

    public String getTq_message() {
        return tq_message;
    }

    public String getTq_title() {
        return tq_title;
    }

    public void setTq_image(int tq_image) {
        this.tq_image = tq_image;
    }

    public void setTq_message(String tq_message) {
        this.tq_message = tq_message;
    }

    public void setTq_title(String tq_title) {
        this.tq_title = tq_title;
    }

    /**
     * Sets only the title and message, so tq_image stays at the int default 0 until setTq_image is
     * called.
     */
    public TeQuan(String tq_title, String tq_message) {

        this.tq_title = tq_title;
        this.tq_message = tq_message;
    }
}
