/*
 * Subclass with the same name as the base; it takes a list of any Fragment subtype and forwards
 * both arguments unchanged.
 */
package com.belbetro.xiaozhenai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 同 adapter.base.FragmentListAdapter
 */
public class FragmentListAdapter extends com.belbetro.xiaozhenai.adapter.base.FragmentListAdapter {
    public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
