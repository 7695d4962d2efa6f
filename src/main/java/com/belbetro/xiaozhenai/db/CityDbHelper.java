package com.belbetro.xiaozhenai.db;

import android.content.Context;

/**
 * 旧名, 与 CityDao 相同: 城市缓存表 t_city
 */
public class CityDbHelper extends CityDao {

    public CityDbHelper(Context context) {
        super(context);
    }
}
