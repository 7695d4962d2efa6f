/*
 * Holds four strings, icon, title, desc and roseIcon, each behind a plain getter and setter.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Blind_ThreeQu implements Serializable{

    /**
     * No defaults are given, so each getter returns null until its setter runs.
     */
    String icon,title,desc,roseIcon;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoseIcon() {
        return roseIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRoseIcon(String roseIcon) {
        this.roseIcon = roseIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
