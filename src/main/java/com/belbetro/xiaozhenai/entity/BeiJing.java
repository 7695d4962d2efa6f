package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * Holds three strings, title, img and selected, each behind a plain getter and setter with no
 * checks on what is stored.
 */
public class BeiJing implements Serializable{

    /**
     * Starting every field at "" means the getters return the empty string, not null, until a
     * setter stores another value.
     */
    String title = "",img = "";

    String selected = "";

    public String getImg() {
        return img;
    }

    public String getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
