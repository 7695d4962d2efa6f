/*
 * Holds one check-in redemption record filled from server data; only msg and create_time are
 * exposed for display.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 一条签到兑换记录 (旧版 HomeQianDaoDHActivity): 兑换的奖励与时间
 */
public class DuiHuan {
    String id;
    String msg;
    String create_time;

    public String getMsg() {
        return msg;
    }

    public String getCreate_time() {
        return create_time;
    }
}
