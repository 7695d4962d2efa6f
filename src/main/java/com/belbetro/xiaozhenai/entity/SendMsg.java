package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.db.ChatMessage;

/**
 * 发往聊天 socket 的一帧: {"url": ..., "data": 消息}
 */
public class SendMsg {
    String url = "Msg/Msgsend/send";
    ChatMessage data;

    public void setData(ChatMessage data) {
        this.data = data;
    }
}
