/*
 * Adds no behaviour of its own: the constructor hands the context and city list straight to
 * CityHeaderDecoration.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;

import com.belbetro.xiaozhenai.db.City;

import java.util.List;

/**
 * 城市列表的字母分组头, 与 CityHeaderDecoration 相同
 */
public class CityItemDecoration extends CityHeaderDecoration {

    public CityItemDecoration(Context context, List<City> cities) {
        super(context, cities);
    }
}
