/*
 * A serializable bean of six strings and two ints, with getters and setters and no other logic.
 * The constructor sets the strings to "" and both ints to 0, so a new instance returns no null
 * values.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class NoVip implements Serializable {
    /**
     * count and desc_count are primitive ints, so they can never be null and read 0 until they are
     * set.
     */
    int count;
    String img;
    String title;
    String text;
    String button;
    String jump;
    String desc;
    int desc_count;


    public NoVip() {
        this.count =0;
        this.img = "";
        this.title = "";
        this.text = "";
        this.button = "";
        this.jump = "";
        this.desc = "";
        this.desc_count = 0;
    }

    public String getButton() {
        return button;
    }

    public int getCount() {
        return count;
    }

    /**
     * desc and desc_count are stored independently, and nothing here ties desc_count to the length
     * or content of desc.
     */
    public String getDesc() {return desc;}

    public int getDesc_count() {return desc_count;}

    public String getImg() {
        return img;
    }

    public String getJump() {
        return jump;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesc(String desc) {this.desc = desc;}

    public void setDesc_count(int desc_count) {this.desc_count = desc_count;}

    public void setImg(String img) {
        this.img = img;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
