/*
 * Wraps the shared-interest block; check type before list, since list is null when the data lacks
 * it.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天页的共同兴趣: type 为 "0" 时没有, list 为共同兴趣列表
 */
public class Hobby implements Serializable {
    String type;
    ArrayList<HobbyList> list;

    public String getType() {
        return type;
    }

    public ArrayList<HobbyList> getList() {
        return list;
    }
}
