/*
 * Holds one love-test entry with an id, title, content, image path and used value, all Strings
 * read and written through plain accessors.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Square_LoveTest implements Serializable {
    /**
     * Every field starts null; nothing in this class fills them in.
     */
    private String tid;
    private String title;
    private String content;
    private String img;
    /**
     * Kept and exposed by getUsed and setUsed but left out of toString, which prints tid, title,
     * content and img.
     */
    private String used;
    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUsed() {
        return used;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "Square_LoveTest{" +
                "tid='" + tid + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
