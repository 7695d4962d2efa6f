/*
 * One truth question's text, read-only and Serializable for Intent extras.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 真心话题目: text 内容
 */
public class ZhenXinHua implements Serializable {
    String text;

    public String getText() {
        return text;
    }
}
