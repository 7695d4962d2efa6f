/*
 * Carries an impression evaluation as two strings, the offered preset tags in pre and the written
 * text, with getters and setters so either can be changed.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 印象评价: pre 可选的系统印象 (逗号分隔), text 已写下的印象
 */
public class Evaluate implements Serializable {
    String pre;
    String text;

    public String getPre() {
        return pre;
    }

    public String getText() {
        return text;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setText(String text) {
        this.text = text;
    }
}
