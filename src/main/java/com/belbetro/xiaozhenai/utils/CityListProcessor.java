/*
 * A thin subclass of CitySorter: the constructor stores the list through the parent, and process
 * returns sortCities' result as it is.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.db.City;

import java.util.ArrayList;

/**
 * 服务器给的城市列表按索引字母排好, 与 CitySorter 相同
 */
public class CityListProcessor extends CitySorter {

    public CityListProcessor(ArrayList<City> cities) {
        super(cities);
    }

    //返回排序后的数组(就是传入的那个列表)
    @SuppressWarnings("unchecked")
    public ArrayList<City> process() {
        return sortCities();
    }
}
