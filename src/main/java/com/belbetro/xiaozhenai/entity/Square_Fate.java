package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 今日运势的一项: type 指数名 (如 综合指数), content 分数或文字
 */
public class Square_Fate implements Serializable {
    String type;
    String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
