/*
 * One flat class serves three shapes of love-test data: a question with options a to d, a result
 * with content and rate, and a row for someone who answered. Fields that do not apply to a shape
 * stay null, and title changes meaning between question title, result name and an answerer's
 * result, so a caller must know which shape it asked for.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 恋爱测试的一道题 (tid 测试, sid 题目, text 测试名, title 题目, a-d 选项, userAnswer 我选的);
 * 结果 (title 结果名, content 说明, rate 和我选得一样的比例); 答过这道题的人 (uid、昵称、头像、性别、年龄、answer、create_time, title 为他的结果)
 */
public class Game_CeShi implements Serializable {
    String tid;
    String sid;
    String text;
    String title;
    String a;
    String b;
    String c;
    String d;
    String userAnswer;
    String uid;
    String nack_name;
    String head_img;
    String sex;
    String age;
    /**
     * The answerer's own choice, separate from userAnswer, which holds the current user's pick.
     */
    String answer;
    String create_time;
    String content;
    String rate;

    public String getTid() {
        return tid;
    }

    public String getSid() {
        return sid;
    }

    public String getText() {
        return text;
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

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getRate() {
        return rate;
    }
}
