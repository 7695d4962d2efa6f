/*
 * A serializable bean of five string fields with getters and setters and no other logic. A freshly
 * constructed instance returns "" from every getter until a setter stores another value, null
 * included.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Love_YinXiang implements Serializable {
//    印象唯一标识
    String eid;
//标签内容
    String text;
//标签创建时间
    String create_time;
//创建人的用户ID
    String uid;
//创建人的头像
    String head_img;

    /**
     * Sets all five fields, so no getter of a new instance returns null. In NoLike and Rose_list,
     * by contrast, the fields stay null until they are set.
     */
    public Love_YinXiang() {
        eid="";
        text="";
        create_time="";
        uid="";
        head_img = "";
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEid() {
        return eid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
