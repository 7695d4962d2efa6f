/*
 * Pairs an int more with a String text; the only constructor takes both, so there is no
 * no-argument constructor.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class ChatMore implements Serializable {

    public ChatMore(int more, String text) {
        this.more = more;
        this.text = text;
    }

    int more;
    String text;

    public int getMore() {
        return more;
    }

    public String getText() {
        return text;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setText(String text) {
        this.text = text;
    }
}
