/*
 * One profile question with the user's answer; type tells how content should be read, since an
 * answer can be given in more than one way.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 关于我的一道问题: pid, 题目, 和我的回答(content, 回答方式 type)
 */
public class Problem implements Serializable {

    String pid, title, type, content;

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
