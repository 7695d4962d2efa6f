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
        // Each DAO builds its own DBHelper, opening mpb.db with the shared table list.
        super(new DBHelper(context));
    }
}
