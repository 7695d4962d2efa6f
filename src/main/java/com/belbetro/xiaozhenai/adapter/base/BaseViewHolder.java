/*
 * Adds no behaviour; it differs from ItemViewHolder only in name, and it is the type
 * ItemListAdapter creates.
 */
package com.belbetro.xiaozhenai.adapter.base;

import android.view.View;

/**
 * 旧列表(MultiTypeAdapter)用的名字, 同 ItemViewHolder
 */
public class BaseViewHolder extends ItemViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
