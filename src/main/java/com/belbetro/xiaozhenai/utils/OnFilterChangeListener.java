package com.belbetro.xiaozhenai.utils;

/**
 * 筛选条件改了: 交出新的区间 (如年龄的下限和上限, 都为 0 表示不限)
 */
public interface OnFilterChangeListener<A, B> {
    void onChange(A min, B max);
}
