/*
 * Serves ViewPager pages straight from the given fragment list: getItem returns the fragment at
 * that position and getCount returns the list's size.
 */
package com.belbetro.xiaozhenai.adapter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面就是给定的 fragment 列表。可见性通过 setUserVisibleHint 通知(BaseFragment 据此懒加载)
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    /**
     * The one-argument FragmentPagerAdapter constructor is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. ViewPager then asks getItem for no position, so getItem's
        // lack of a null check is never reached.
        return fragments == null ? 0 : fragments.size();
    }
}
