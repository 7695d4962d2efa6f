package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一则笑话: /joke 返回, title 标题, content 正文
 */
public class Game_YiXiao implements Serializable {
    String title;
    String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
