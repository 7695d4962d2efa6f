/*
 * Describes one carousel slide with private fields and a getter and setter for each, so it can be
 * built by hand or filled from parsed server data.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 轮播图: 图片地址, 点击打开的网址, 标题
 */
public class FindImage {
    private String image;
    private String urls;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
