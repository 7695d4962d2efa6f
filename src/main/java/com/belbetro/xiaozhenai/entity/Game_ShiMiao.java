package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 挑战10秒的一行: /tenSecondList 返回。榜单 1 (成功榜) 的 num 是本月按准 10 秒的次数;
 * 榜单 2 (挑战榜) 的 second 是本月最接近 10 秒的一次; 榜单 3 (个人战绩) 是我的每一次, second 和 create_time。
 * second 以百分之一秒计, 1000 即 10.00 秒
 */
public class Game_ShiMiao implements Serializable {
    String uid;
    String nack_name;
    String head_img;
    int second;
    int num;
    String create_time;

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getSecond() {
        return second;
    }

    public int getNum() {
        return num;
    }

    public String getCreate_time() {
        return create_time;
    }
}
