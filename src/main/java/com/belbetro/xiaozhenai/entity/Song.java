package com.belbetro.xiaozhenai.entity;

/**
 * 签到可兑换的一项奖励 (旧版 HomeQianDaoActivity): id 兑换时提交, msg 显示的说明
 */
public class Song {
    String id;
    String msg;
    String days;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
