package com.belbetro.xiaozhenai.utils;

/**
 * 列表的下拉刷新和上拉 (滚动) 加载
 */
public interface PagingListener {
    void onRefresh();

    void onLoadMore();
}
