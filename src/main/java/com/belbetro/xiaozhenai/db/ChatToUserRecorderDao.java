/*
 * Gives typed database access to ChatToUserRecorder rows, using a new DatabaseHelper built from
 * the given context.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

public class ChatToUserRecorderDao extends BaseDaoImpl<ChatToUserRecorder> {
    public ChatToUserRecorderDao(Context context) {
        super(new DatabaseHelper(context));
    }
}
