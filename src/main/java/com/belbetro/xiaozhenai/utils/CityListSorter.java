/*
 * A raw-typed alias of CitySorter: sort only forwards to sortCities, so all ordering rules live in
 * the parent.
 */
package com.belbetro.xiaozhenai.utils;

import java.util.ArrayList;

/**
 * 旧名, 与 CitySorter 相同: 按索引字母排好城市
 */
public class CityListSorter extends CitySorter {

    public CityListSorter(ArrayList cities) {
        super(cities);
    }

    @SuppressWarnings("unchecked")
    public ArrayList sort() {
        return sortCities();
    }
}
