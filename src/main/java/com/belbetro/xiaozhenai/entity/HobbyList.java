/*
 * Describes one shared interest inside Hobby's list, with a title and an image address, both
 * read-only.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一个共同兴趣: title 名称, img 图片
 */
public class HobbyList implements Serializable {
    String title;
    String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
