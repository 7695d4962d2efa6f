package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

/**
 * <pre>
 *     desc   : 得到与此人的聊天记录
 * </pre>
 */
public class ChatToUserRecorderImpl extends BaseDaoImpl<ChatToUserRecorder> {
    /**
     * 用户消息记录
     * @param context 上下文
     */
    public ChatToUserRecorderImpl(Context context) {
        // Opens the same mpb.db as every other DAO built on DBHelper.
        super(new DBHelper(context));
    }
}
