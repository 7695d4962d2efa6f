package com.belbetro.xiaozhenai.adapter.base;

/**
 * 不占位置的底部行(gettype 为 2), 布局同 FootBean
 */
public class FootBean2 extends FootBean {
    @Override
    public int gettype() {
        return 2;
    }
}
