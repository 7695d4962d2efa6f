/*
 * One purchasable rose bundle; cid, title, price and explain come from data, while img1 is a
 * drawable resource id assigned locally through setImg1 according to the item's position.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 可购买的玫瑰: cid 商品编号(下单用), title 名称, price 价格, explain 说明, img1 按位置配的图片资源
 */
public class Rose implements Serializable {
    String cid;
    String title;
    String price;
    String explain;
    int img1;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getExplain() {
        return explain;
    }

    public int getImg1() {
        return img1;
    }

    public void setImg1(int img1) {
        this.img1 = img1;
    }
}
