/*
 * Holds a text and two int counters, a count and a total, with plain getters and setters.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class SuperLike implements Serializable{
    /**
     * Both counters default to 0, and the setters accept any int, including negatives.
     */
    int VeryLikesCount,VeryLikesTotal;
    String text;

    public String getText() {
        return text;
    }

    public int getVeryLikesCount() {
        return VeryLikesCount;
    }

    public int getVeryLikesTotal() {
        return VeryLikesTotal;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVeryLikesCount(int veryLikesCount) {
        VeryLikesCount = veryLikesCount;
    }

    public void setVeryLikesTotal(int veryLikesTotal) {
        VeryLikesTotal = veryLikesTotal;
    }
}
