/*
 * One grid cell built entirely in code through the constructor, with no setters; image is an
 * Android drawable resource id, and num is the badge count shown with the icon.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 宫格的一项 (SanGuanGridAdapter): 标题, 说明, 角标数, 图标资源 id
 */
public class SanGuan implements Serializable {
    String title;
    String content;
    int num;
    int image;

    public SanGuan(String title, String content, int num, int image) {
        this.title = title;
        this.content = content;
        this.num = num;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public int getImage() {
        return image;
    }
}
