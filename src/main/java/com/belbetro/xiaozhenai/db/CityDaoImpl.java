/*
 * Data access for City rows, opened on a DatabaseHelper built from the given context.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

public class CityDaoImpl extends BaseDaoImpl<City> {
    /**
     * @param context 上下文
     */
    public CityDaoImpl(Context context) {
        super(new DatabaseHelper(context));
    }
}
