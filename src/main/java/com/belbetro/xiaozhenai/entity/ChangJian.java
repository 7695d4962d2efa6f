package com.belbetro.xiaozhenai.entity;

/**
 * 常见问题: title 问题, text 解答
 */
public class ChangJian {
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
