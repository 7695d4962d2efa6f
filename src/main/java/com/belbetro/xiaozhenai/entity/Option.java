/*
 * A serializable bean of three strings and five ints, with getters, setters and a toString for
 * logging. begin, end and interval are stored independently, and the class does not relate them to
 * one another.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Option implements Serializable {
    private String a;
    private String v;

    private String k;
    private int begin;
    private int end;
    private int interval;
    private int iosBegin;
    private int iosEnd;

    /**
     * This constructor is needed alongside the one-argument constructor, because declaring that
     * one removes Java's implicit no-argument constructor.
     */
    public Option() {
    }

    /**
     * Sets only v, so a and k stay null and all five ints stay 0.
     */
    public Option(String v) {
        this.v = v;
    }

    public String getA() {
        return a;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }

    public int getIosBegin() {
        return iosBegin;
    }

    public int getIosEnd() {
        return iosEnd;
    }

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIosBegin(int iosBegin) {
        this.iosBegin = iosBegin;
    }

    public void setIosEnd(int iosEnd) {
        this.iosEnd = iosEnd;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Prints v, k, a, begin, end and interval but leaves out iosBegin and iosEnd, so log output
     * never shows those two values.
     */
    @Override
    public String toString() {
        return "Option{" +
                "v='" + v + '\'' +
                ", k='" + k + '\'' +
                ", a='" + a + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", interval=" + interval +
                '}';
    }
}
