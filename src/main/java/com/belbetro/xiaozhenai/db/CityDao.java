/*
 * Gives typed database access to City rows, using a new DatabaseHelper built from the given
 * context.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

public class CityDao extends BaseDaoImpl<City> {
    public CityDao(Context context) {
        super(new DatabaseHelper(context));
    }
}
