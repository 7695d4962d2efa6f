/*
 * Hosts RealLove_Fragment1 as the single page of a pager that cannot be swiped, inside the content
 * layout. onViewCreated first sets up the content layout and then builds the pager, reusing the
 * same child instance whenever the view is recreated.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_reallove)
public class Home_Fragment2_RealLove extends BaseFragment {

    @ViewInject(R.id.ll_content)
    private LinearLayout mllcontent;

    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;
    private FragmentListAdapter adapter;
    RealLove_Fragment1 fragment1;
    int current = 1;

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContentLayout(mllcontent);
        initPager();
    }

    private void initPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The child is created only once per fragment instance, and is the page of every pager
        // that a new view builds.
        if (fragment1 == null) {
            fragment1 = new RealLove_Fragment1();
        }
        fragments.add(fragment1);
        // The child fragment manager ties the page's lifecycle to this fragment.
        adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        ActivityUtil.configureViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(true);
        // The offscreen limit equals the page count, here 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }


}
