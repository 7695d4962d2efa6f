/*
 * An immutable profile tag that pairs a drawable resource id with its label, both set only by the
 * constructor.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 资料标签: img 图标资源, text 文字
 */
public class YinLi {
    int img;
    String text;

    public YinLi(int img, String text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
