package com.belbetro.xiaozhenai.db;

import android.content.Context;

import java.util.List;

/**
 * 旧名, 同 ChatToUserRecorderDao (会话记录表 t_chatToUserRecorder); rawQuery 即 query
 */
public class ChatRecordDao extends ChatToUserRecorderDao {

    public ChatRecordDao(Context context) {
        super(context);
    }

    public List<ChatToUserRecorder> rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs);
    }
}
