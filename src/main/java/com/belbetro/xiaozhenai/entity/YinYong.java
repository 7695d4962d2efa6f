package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 发动态时可引用的一条素材: type 1 文字, 2 图片, 3 图文; word 文字, img 图片地址
 */
public class YinYong implements Serializable {
    String id;
    String type;
    String word;
    String img;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public String getImg() {
        return img;
    }
}
