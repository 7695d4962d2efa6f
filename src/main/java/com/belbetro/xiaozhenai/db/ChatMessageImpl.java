package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

/**
 * <pre>
 *     desc   : 聊天记录存储
 * </pre>
 */
public class ChatMessageImpl extends BaseDaoImpl<ChatMessage> {
    /**
     * 用户消息记录
     * @param context 上下文
     */
    public ChatMessageImpl(Context context) {
        // 与聊天服务 (MessageService) 同一个库: 服务存入的消息在这里读到
        super(new DatabaseHelper(context));
    }
}
