/*
 * Holds four lists of Mbti2 objects in fields b, i, m and t, each with a getter and a setter. No
 * constructor sets them, so each getter returns null until its setter runs.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Mbti implements Serializable {
    private ArrayList<Mbti2> b;
    private ArrayList<Mbti2> i;
    private ArrayList<Mbti2> m;
    private ArrayList<Mbti2> t;

    public ArrayList<Mbti2> getB() {
        return b;
    }

    public ArrayList<Mbti2> getI() {
        return i;
    }

    public ArrayList<Mbti2> getM() {
        return m;
    }

    public ArrayList<Mbti2> getT() {
        return t;
    }

    /**
     * Each setter stores the caller's list object itself, so later changes to that list show
     * through the matching getter.
     */
    public void setB(ArrayList<Mbti2> b) {
        this.b = b;
    }

    public void setI(ArrayList<Mbti2> i) {
        this.i = i;
    }

    public void setM(ArrayList<Mbti2> m) {
        this.m = m;
    }

    public void setT(ArrayList<Mbti2> t) {
        this.t = t;
    }
}
