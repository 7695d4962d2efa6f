/*
 * Holds one game entry for the square: an id, a name, a count and an image path, plus an int image
 * reference. The constructor sets only name and imges; gid, count and img stay null until their
 * setters run.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Square_Game implements Serializable {
    private String gid;
    private String name;
    private String count;
    private String img;

    /**
     * Left out of toString, which prints only the four String fields.
     */
    private int imges;
    public Square_Game(String name, int imges) {
        this.name = name;
        this.imges = imges;
    }

    public String getCount() {
        return count;
    }

    public String getGid() {
        return gid;
    }

    public String getImg() {
        return img;
    }

    public int getImges() {
        return imges;
    }

    public String getName() {
        return name;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImges(int imges) {
        this.imges = imges;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Square_Game{" +
                "gid='" + gid + '\'' +
                ", name='" + name + '\'' +
                ", count='" + count + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
