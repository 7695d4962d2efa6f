/*
 * A read-only membership privilege entry. Being Serializable, it can be placed in an Intent or
 * Bundle as an extra.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 会员特权说明: title 名称, text 介绍, img 图标
 */
public class VIP_ShuoMing implements Serializable {
    String title;
    String text;
    String img;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }
}
