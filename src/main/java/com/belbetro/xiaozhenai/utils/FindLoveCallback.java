package com.belbetro.xiaozhenai.utils;

/**
 * 评分页 (FindLove_PingFen_Activity) 的回调: 评分成功后交出服务器算出的分数和所打的分, 页面关闭时通知
 */
public interface FindLoveCallback {
    void onScored(String result, String score);

    void onClose();
}
