/*
 * A same-named subclass in this package that only forwards the context to the utils layout
 * manager.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;

/**
 * 旧版页面的叫法, 与 utils.FullyLinearLayoutManager 是同一个布局管理器
 */
public class FullyLinearLayoutManager extends com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
