/*
 * A DefaultItemAnimator with change animations off, so notifyItemChanged redraws a row in place
 * while add, remove and move still animate.
 */
package com.belbetro.xiaozhenai.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 列表动画: 条目刷新时不做淡入淡出 (去掉刷新时的闪烁), 增删移动照常
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
