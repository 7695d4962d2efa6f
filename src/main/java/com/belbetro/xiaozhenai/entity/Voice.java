/*
 * Serializable pair of a name and an int leixing; the only constructor takes both, so every
 * instance starts with both set, and the setters may change them afterward.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Voice implements Serializable {
    String name;
    int leixing;

    public Voice(String name, int leixing) {
        this.name = name;
        this.leixing = leixing;
    }

    public int getLeixing() {
        return leixing;
    }

    public String getName() {
        return name;
    }

    public void setLeixing(int leixing) {
        this.leixing = leixing;
    }

    public void setName(String name) {
        this.name = name;
    }
}
