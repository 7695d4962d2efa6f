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
        // 与聊天服务 (MessageService) 同一个库: 服务存入的会话在这里读到
        super(new DatabaseHelper(context));
    }
}
