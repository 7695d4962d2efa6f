/*
 * Describes one offline store with four string fields; STD groups these per city in its sj list.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 线下实体店 (旧版 SheQu_STD_Activity): 店名、地址、红娘热线、门店图片
 */
public class HunJie {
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
