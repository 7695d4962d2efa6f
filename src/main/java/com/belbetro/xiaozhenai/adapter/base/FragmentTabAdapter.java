/*
 * Passes both arguments to FragmentListAdapter unchanged and adds no behaviour of its own.
 */
package com.belbetro.xiaozhenai.adapter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 标签页用的名字, 同 FragmentListAdapter
 */
public class FragmentTabAdapter extends FragmentListAdapter {
    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
