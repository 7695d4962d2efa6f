/*
 * One province with its cities for a two-level hometown picker; city holds names as plain strings.
 */
package com.belbetro.xiaozhenai.entity;

import java.util.ArrayList;

/**
 * 家乡选择的一项: province 省, city 该省的城市
 */
public class HomeTown {
    String province;
    ArrayList<String> city;

    public String getProvince() {
        return province;
    }

    public ArrayList<String> getCity() {
        return city;
    }
}
