/*
 * Sorts the list passed to the constructor in place with City.comparator and returns that same
 * list.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.db.City;

import java.util.ArrayList;
import java.util.Collections;

public class CitySorter {

    ArrayList cities = new ArrayList<>();


    public CitySorter(ArrayList cities) {
        this.cities = cities;
    }


    //返回排序后的数组
    public ArrayList sortCities() {
        Collections.sort(cities, City.comparator);
        return cities;
    }

}
