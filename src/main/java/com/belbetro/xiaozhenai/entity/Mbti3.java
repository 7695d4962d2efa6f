/*
 * Pairs two Mbti2 objects, mbtil and mbtir, which the only constructor sets and the setters can
 * replace.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Mbti3 implements Serializable {
    Mbti2 mbtil;
    Mbti2 mbtir;

    /**
     * There is no no-argument constructor, so both values are supplied at creation, and a null
     * argument is stored as given.
     */
    public Mbti3(Mbti2 mbtil, Mbti2 mbtir) {
        this.mbtil = mbtil;
        this.mbtir = mbtir;
    }

    public Mbti2 getMbtil() {
        return mbtil;
    }

    public Mbti2 getMbtir() {
        return mbtir;
    }

    public void setMbtil(Mbti2 mbtil) {
        this.mbtil = mbtil;
    }

    public void setMbtir(Mbti2 mbtir) {
        this.mbtir = mbtir;
    }
}
