package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 线下实体店 (婚介店): 店名、地址、红娘热线、门店图
 */
public class HunJie implements Serializable {
    String name;
    String address;
    String phone;
    String img;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }
}
