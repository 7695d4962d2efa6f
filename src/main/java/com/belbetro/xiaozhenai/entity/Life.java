package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 我的生活: theme 主题, img 配图
 */
public class Life implements Serializable {
    String theme;
    String img;

    public String getTheme() {
        return theme;
    }

    public String getImg() {
        return img;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
