/*
 * The hint row's fixed gettype and layout never change, while type is mutable, so one instance can
 * be reused as the list's state changes.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;

/**
 * 兴趣列表顶部的提示行, gettype 为 2。
 * type: 0 还没添加兴趣, 1 还没添加备注, 2 都有(不显示)
 */
public class Interesting_Header_No implements Serializable, ListItem<Interesting_Header_No> {
    /**
     * An int field, so an object whose type is never set holds 0, the first of the three states.
     */
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int gettype() {
        return 2;
    }

    @Override
    public int getViewType() {
        return R.layout.items_interesting_header_no;
    }

    @Override
    public Interesting_Header_No getdata() {
        return this;
    }
}
