/*
 * Pair of callbacks that each receive a single label, one for removal and one for addition.
 */
package com.belbetro.xiaozhenai.utils;

/**
 * 可选标签被选中(onAdd)或取消(onRemove)
 */
public interface LabelChangeListener {
    void onRemove(String label);

    void onAdd(String label);
}
