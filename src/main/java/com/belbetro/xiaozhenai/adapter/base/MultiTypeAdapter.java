/*
 * Fixes the item type of ItemListAdapter to raw ListItem and passes the constructor arguments
 * through unchanged.
 */
package com.belbetro.xiaozhenai.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * 旧名字, 同 ItemListAdapter
 */
public class MultiTypeAdapter extends ItemListAdapter<ListItem> {
    public MultiTypeAdapter(Context context, List<ListItem> items, ItemBinder binder) {
        super(context, items, binder);
    }
}
