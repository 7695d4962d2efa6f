/*
 * Data access for ResourceKV rows, opened through DBHelper, whose onCreate seeds t_resourcekv.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

public class ResourceDaoImpl extends BaseDaoImpl<ResourceKV> {
    /**
     * @param context 上下文
     */
    public ResourceDaoImpl(Context context) {
        super(new DBHelper(context));
    }
}
