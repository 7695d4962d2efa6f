/*
 * Holds three strings, type, simple and content, each behind a plain getter and setter; none has a
 * default, so all three read as null until set.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class AboutMe implements Serializable{

    String type,simple,content ;

    public String getContent() {
        return content;
    }

    public String getSimple() {
        return simple;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setType(String type) {
        this.type = type;
    }
}
