/*
 * Hosts three fragments in a pager that cannot be swiped and switches between them through a radio
 * group. onCreate creates the fragments before setupViewPager builds the adapter. Each radio
 * choice makes its own button bold and the other two normal, then calls selectTab. selectTab moves
 * the pager and posts a one-based fragment number on TAG_PINGWO.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.FragmentListAdapter;
import com.belbetro.xiaozhenai.fragment.PingWo_Fragment1;
import com.belbetro.xiaozhenai.fragment.PingWo_Fragment2;
import com.belbetro.xiaozhenai.fragment.PingWo_Fragment3;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_love_pingwo)
public class Love_PingWoActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.pingwo_ping)
    private RadioButton pingRadio;
    @ViewInject(R.id.pingwo_wo)
    private RadioButton woRadio;
    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;
    /**
     * Built by setupViewPager over the fragments list; it is recreated if setup runs again.
     */
    private FragmentListAdapter pagerAdapter;
    @ViewInject(R.id.love_header_saixuan)
    private RadioGroup filterGroup;
    @ViewInject(R.id.pingwo_yinxiang)
    private RadioButton yinxiangRadio;
    /**
     * Pager order is fragment1, fragment2, fragment3, so pager position n matches the number n+1
     * posted by selectTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PingWo_Fragment1 fragment1;
    PingWo_Fragment2 fragment2;
    PingWo_Fragment3 fragment3;


    /**
     * Clears fragments first, so calling it again does not append duplicate pages. The fragment
     * fields must be assigned beforehand.
     */
    private void setupViewPager(){
        fragments.clear();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ActivityUtil.configureViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        // With the limit set to the page count (3), every fragment stays attached while the pages
        // are switched.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Event(R.id.title_back_main)
    private void onCloseClick(View view){
        closeActivity();
    }

    /**
     * Moves to pos without swipe input and then tells subscribers which fragment is active. The
     * callers pass (0,1), (1,2) and (2,3).
     */
    public void selectTab(int pos,int fragmentPos){
        viewPager.setCurrentItem(pos);
        EventBus.getDefault().post(fragmentPos,"TAG_PINGWO");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper.applyTransparent();
        fragment1= new PingWo_Fragment1();
        fragment2 = new PingWo_Fragment2();
        fragment3 = new PingWo_Fragment3();

        setupViewPager();
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets bold on the checked button and normal on the other two, so
                // exactly one label is bold after any change.
                switch (checkedId){
                    case R.id.pingwo_ping:
                        pingRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        woRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        yinxiangRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        selectTab(0,1);
                        break;
                    case R.id.pingwo_wo:
                        woRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        pingRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        yinxiangRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        selectTab(1,2);
                        break;
                    case R.id.pingwo_yinxiang:
                        yinxiangRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        woRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        pingRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        selectTab(2,3);
                        break;
                }
            }
        });
    }
}
