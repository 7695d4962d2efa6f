/*
 * Holds two String values, Progress and ok, both null until set through the plain accessors.
 */
package com.belbetro.xiaozhenai.entity;

public class Task {
    String Progress;
    String ok;

    public String getProgress() {
        return Progress;
    }

    /**
     * The parameter progress differs in case from the field Progress, so the assignment needs no
     * this.
     */
    public void setProgress(String progress) {
        Progress = progress;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }
}
