package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 生活点滴的一条: 主题 theme, 图片 img (相对地址), 文字 text; lid 为空表示这个主题还没有发过
 */
public class Life implements Serializable {

    String lid, theme, img, text;

    public String getLid() {
        return lid;
    }

    public String getTheme() {
        return theme;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }
}
