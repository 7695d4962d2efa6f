/*
 * Gives typed database access to ChatMessage rows, using a new DatabaseHelper built from the given
 * context.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

public class ChatMessageDao extends BaseDaoImpl<ChatMessage> {
    public ChatMessageDao(Context context) {
        super(new DatabaseHelper(context));
    }
}
