package com.belbetro.xiaozhenai.entity;

/**
 * MBTI 测试的一道题: mid 题号, title 题目, a/b 两个选项
 */
public class CeShi {
    String mid;
    String title;
    String a;
    String b;

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
