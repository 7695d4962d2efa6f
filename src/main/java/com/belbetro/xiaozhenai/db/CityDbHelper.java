package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

/**
 * 旧名, 与 CityDao 相同: 城市缓存表 t_city (BaseDaoImpl 从直接父类的泛型取实体类, 所以不能继承 CityDao)
 */
public class CityDbHelper extends BaseDaoImpl<City> {

    public CityDbHelper(Context context) {
        super(new DatabaseHelper(context));
    }
}
