/*
 * Passes the fragment manager and fragment list straight to the base FragmentListAdapter and adds
 * nothing of its own.
 */
package com.belbetro.xiaozhenai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbetro.xiaozhenai.adapter.base.FragmentListAdapter;

import java.util.List;

/** 旧版的 fragment 分页适配器, 同 FragmentListAdapter */
public class FragAdapter extends FragmentListAdapter {
    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
