package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个城市的线下实体店: city 城市, sj 该城市的门店
 */
public class STD implements Serializable {
    String city;
    ArrayList<HunJie> sj;

    public String getCity() {
        return city;
    }

    public ArrayList<HunJie> getSj() {
        return sj;
    }
}
