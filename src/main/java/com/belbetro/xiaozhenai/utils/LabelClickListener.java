package com.belbetro.xiaozhenai.utils;

/**
 * 点了某个标签(或选项)
 */
public interface LabelClickListener {
    void onClick(String label);
}
