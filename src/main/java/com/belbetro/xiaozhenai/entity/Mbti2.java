package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * MBTI 一个维度的一边: text 名称, num 得分
 */
public class Mbti2 implements Serializable {
    String text;
    float num;

    public String getText() {
        return text;
    }

    public float getNum() {
        return num;
    }
}
