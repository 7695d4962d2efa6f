/*
 * Extends BaseDaoImpl directly so that its generic argument fixes the entity class. rawQuery
 * forwards to query, which maps select results to entities and executes any other statement with
 * an empty result.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * 旧名, 同 ChatToUserRecorderDao (会话记录表 t_chatToUserRecorder); rawQuery 即 query
 */
public class ChatRecordDao extends BaseDaoImpl<ChatToUserRecorder> {

    public ChatRecordDao(Context context) {
        super(new DatabaseHelper(context));
    }

    public List<ChatToUserRecorder> rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs);
    }
}
