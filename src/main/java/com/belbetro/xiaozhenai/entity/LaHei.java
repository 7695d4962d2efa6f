/*
 * One blacklist row; black_time is a boxed Long of seconds, so it must be multiplied by 1000 for
 * millisecond date APIs and is null when absent.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 黑名单的一行 (SettingLaHeiActivity / MyBackAdapter): 被拉黑的人, black_time 拉黑时刻 (秒)
 */
public class LaHei implements Serializable {
    String uid;
    String nack_name;
    String head_img;
    String address;
    Long black_time;

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAddress() {
        return address;
    }

    public Long getBlack_time() {
        return black_time;
    }
}
