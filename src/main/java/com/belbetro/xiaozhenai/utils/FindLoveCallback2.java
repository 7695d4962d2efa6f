package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.entity.FindLove;

/**
 * 找对象卡片上心动的结果: result 为 "1" 表示已心动; findLove 为服务器交回的卡片, 没有时为 null
 */
public interface FindLoveCallback2 {
    void onResult(String result, FindLove findLove);
}
