/*
 * Hosts Dynamic_Fragment1 as the single page of a pager that cannot be swiped, and opens the
 * publishing screen from a button once permissions are granted. The publish click requests
 * Constants.PUBLISH_PERMISSIONS with code 27, and logPermissionSuccess opens
 * Public_Dynamic_Activity only for that code. refreshDynamic lets a caller ask the page to reload
 * its list.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_dynamic)
public class Home_Fragment3_Dynamic extends BaseFragment {

    @ViewInject(R.id.ll_content)
    private LinearLayout mllcontent;

    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;
    private FragmentListAdapter adapter;
    Dynamic_Fragment1 dfragment;


    @Override
    protected void initData() {

    }

    @Event(R.id.iv_publicdynamic)
    private void publicdynamic(View view) {
        // Code 27 links this request to the matching case in logPermissionSuccess.
        checkAndRequestPermissions(Constants.PUBLISH_PERMISSIONS, 27);
    }

    @Override
    public void logPermissionSuccess(int requestCode) {
        super.logPermissionSuccess(requestCode);
        // Other request codes are passed to the superclass only.
        switch (requestCode) {
            case 27:
                //发表动态页面
                openActivity(Public_Dynamic_Activity.class);
                break;
        }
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
        if (dfragment == null) {
            dfragment = new Dynamic_Fragment1();
        }
        fragments.add(dfragment);
        adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        ActivityUtil.configureViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }


    /**
     * Does nothing before initPager has created the page.
     */
    public void refreshDynamic() {
        if (dfragment != null)
            dfragment.loadDynamicList();
    }

}
