package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * MBTI 结果里理想的另一半: title 标题, text 说明
 */
public class Ideal implements Serializable {
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
