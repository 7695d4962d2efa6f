/*
 * Serializable entry of a title, a content text and a bitian flag, all supplied through the only
 * constructor. Setters edit the entry in place, so any other code holding the same instance sees
 * the change; no value is checked.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class XXZL implements Serializable {

    String title, content;
    boolean bitian;
    public XXZL(String title, String content, boolean bitian) {
        this.title = title;
        this.content = content;
        this.bitian = bitian;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBitian() {
        return bitian;
    }

    public void setBitian(boolean bitian) {
        this.bitian = bitian;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
