/*
 * Holds one assistant reply style with read-only fields, except status. Being Serializable, it can
 * be put into an Intent or Bundle as an extra.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 小助手的一种回复风格: type 编号, title 名称, text 说明, img 图标, status 为 "1" 时已选
 */
public class Tab1_ZhuShou_List implements Serializable {
    String type;
    String title;
    String text;
    String img;
    String status;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field that can change after the object is built, for
     * example to mark the chosen style.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
