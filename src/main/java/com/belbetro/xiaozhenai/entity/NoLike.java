/*
 * A serializable bean of five string fields with getters and setters and no other logic.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

//没有点赞
public class NoLike implements Serializable {
//    创建时间
    String create_time;
//头像
    String head_img;
//	会员身份验证认证头像
    String verify_head_img;
//昵称
    String nack_name;
//用户UID
    String uid;

    /**
     * No constructor is declared, so Java's default constructor leaves every field null, and each
     * getter returns null until its setter is called.
     */
    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getUid() {
        return uid;
    }

    /**
     * verify_head_img is stored apart from head_img, and nothing in this class falls back from one
     * to the other.
     */
    public String getVerify_head_img() {
        return verify_head_img;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerify_head_img(String verify_head_img) {
        this.verify_head_img = verify_head_img;
    }
}
