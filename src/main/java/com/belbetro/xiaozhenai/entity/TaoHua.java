/*
 * Holds three int age settings, two string values and a list of strings named moban, with plain
 * accessors and no logic linking them.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TaoHua implements Serializable {
    /**
     * Nothing checks age_egt against age_elt or age_range. The ints default to 0, and buy, num and
     * moban stay null until set.
     */
    int age_egt;
    int age_elt;
    int age_range;
    String buy;
    String num;
    ArrayList<String> moban;

    public int getAge_egt() {
        return age_egt;
    }

    public int getAge_elt() {
        return age_elt;
    }

    public int getAge_range() {
        return age_range;
    }

    public String getBuy() {
        return buy;
    }

    public ArrayList<String> getMoban() {
        return moban;
    }

    public String getNum() {
        return num;
    }

    public void setAge_egt(int age_egt) {
        this.age_egt = age_egt;
    }

    public void setAge_elt(int age_elt) {
        this.age_elt = age_elt;
    }

    public void setAge_range(int age_range) {
        this.age_range = age_range;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setMoban(ArrayList<String> moban) {
        this.moban = moban;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
