package com.belbetro.xiaozhenai.adapter.base;

/**
 * 列表的一行: gettype() 是 binder 里 switch 用的类型(9 为底部加载), getViewType() 是这一行的布局 id,
 * getdata() 是交给 binder 的数据(一般是自己)
 */
public interface ListItem<T> {
    int gettype();

    int getViewType();

    T getdata();
}
