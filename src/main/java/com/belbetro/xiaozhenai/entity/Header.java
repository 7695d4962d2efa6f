package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 广场动态列表的头部(接口 params): title 标题, img 图片
 */
public class Header implements Serializable {
    String title;
    String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
