/*
 * One giftable item; rose is the price in roses as a string, so parse it before comparing with a
 * balance.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 可送的礼物: title1 名称, rose 需要的玫瑰数, img 图片
 */
public class SongHua implements Serializable {
    String title1;
    String rose;
    String img;

    public String getTitle1() {
        return title1;
    }

    public String getRose() {
        return rose;
    }

    public String getImg() {
        return img;
    }
}
