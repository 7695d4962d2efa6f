/*
 * Holds two strings, red and likes_head, behind plain getters and setters; both are null until
 * set.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Chat_Super implements Serializable {

    String red,likes_head;

    public String getLikes_head() {
        return likes_head;
    }

    public String getRed() {
        return red;
    }

    public void setLikes_head(String likes_head) {
        this.likes_head = likes_head;
    }

    public void setRed(String red) {
        this.red = red;
    }
}
