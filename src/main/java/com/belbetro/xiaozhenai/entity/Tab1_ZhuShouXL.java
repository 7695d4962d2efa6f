/*
 * Holds the assistant training page: six setting strings and an int progress value. Only jindu has
 * a setter, so progress can be changed locally after a training step without reloading the
 * settings.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 小助手训练页的内容: p1..p6 六项设定, jindu 训练度
 */
public class Tab1_ZhuShouXL implements Serializable {
    int jindu;
    String p1;
    String p2;
    String p3;
    String p4;
    String p5;
    String p6;

    public int getJindu() {
        return jindu;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP3() {
        return p3;
    }

    public String getP4() {
        return p4;
    }

    public String getP5() {
        return p5;
    }

    public String getP6() {
        return p6;
    }

    public void setJindu(int jindu) {
        this.jindu = jindu;
    }
}
