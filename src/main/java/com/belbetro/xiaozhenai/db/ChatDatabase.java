/*
 * Each instance opens its own DatabaseHelper, and all queries and writes are inherited unchanged
 * from BaseDaoImpl.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

/**
 * 旧名, 与 ChatToUserRecorderDao 相同 (会话记录表)
 */
public class ChatDatabase extends BaseDaoImpl<ChatToUserRecorder> {
    public ChatDatabase(Context context) {
        super(new DatabaseHelper(context));
    }
}
