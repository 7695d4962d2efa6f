package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一道灯谜: cid, riddle 谜面, type 打一什么, disturb 逗号分隔的四个选项, count 猜过的人数, head_img 最近几位的头像;
 * 猜完后 correct 为答案, userSelect 为我选的
 */
public class Game_ZiMi implements Serializable {
    String cid;
    String riddle;
    String type;
    String disturb;
    String count;
    String head_img;
    String correct;
    String userSelect;

    public String getCid() {
        return cid;
    }

    public String getRiddle() {
        return riddle;
    }

    public String getType() {
        return type;
    }

    public String getDisturb() {
        return disturb;
    }

    public String getCount() {
        return count;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCorrect() {
        return correct;
    }

    public String getUserSelect() {
        return userSelect;
    }
}
