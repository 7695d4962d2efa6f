/*
 * Holds one pushed counter update. The three counts are ints that default to 0 when absent.
 * hdMsgPageDate is a long, and the whole object can go through Java serialization; only getters
 * are provided.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * socket 推来的计数: lookCount 看过我, praiseCount 赞过我, bottleCount 未读漂流瓶,
 * hdMsgPageText/hdMsgPageDate 通知中心的最新一条和时间, uid 相关用户
 */
public class Count implements Serializable {
    String uid;
    int lookCount;
    int praiseCount;
    int bottleCount;
    String hdMsgPageText;
    long hdMsgPageDate;

    public String getUid() {
        return uid;
    }

    public int getLookCount() {
        return lookCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getBottleCount() {
        return bottleCount;
    }

    public String getHdMsgPageText() {
        return hdMsgPageText;
    }

    public long getHdMsgPageDate() {
        return hdMsgPageDate;
    }
}
