/*
 * Groups one city's stores; sj holds HunJie entries and is null if the data omits it.
 */
package com.belbetro.xiaozhenai.entity;

import java.util.ArrayList;

/**
 * 一个城市的线下实体店 (旧版 SheQu_STD_Activity): 城市名与该城的门店
 */
public class STD {
    String city;
    ArrayList<HunJie> sj;

    public String getCity() {
        return city;
    }

    public ArrayList<HunJie> getSj() {
        return sj;
    }
}
