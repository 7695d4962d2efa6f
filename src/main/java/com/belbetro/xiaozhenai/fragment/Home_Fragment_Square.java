/*
 * Runs a three-page square screen: a ViewPager holds the three child fragments and three radio
 * buttons act as its tabs. Taps on a radio button and swipes of the pager both go through
 * selectTab. selectTab sets the checked button, the bold label, the indicator view, the pager
 * page, AppConfig.squareTab and the add/edit icon together. EventBus links it to the pages: scroll
 * events show or hide a back-to-top button, and tapping that button posts an event that scrolls
 * the list back up. Another event picks the add/edit icon for the second page.
 */
package com.belbetro.xiaozhenai.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.base.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.AppConfig;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_world)
public class Home_Fragment_Square extends BaseFragment {
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.container)
    private ViewPager vpContainer;
    @ViewInject(R.id.world_dynamic)
    private RadioButton rb_dongtai;
    @ViewInject(R.id.world_attitude)
    private RadioButton rb_guandian;
    @ViewInject(R.id.world_lovetest)
    private RadioButton rb_lovetest;
    @ViewInject(R.id.iv_dynamic)
    private View view_dongtai;
    @ViewInject(R.id.iv_attitude)
    private View view_guandian;
    @ViewInject(R.id.iv_lovetest)
    private View view_lovetest;
    @ViewInject(R.id.iv_dingbu)
    private View iv_dingbu;
    @ViewInject(R.id.world_top_img)
    private TextView tv_title;
    @ViewInject(R.id.iv_tupian)
    private ImageView iv_tupian;
    @ViewInject(R.id.ll_hfajkd)
    private View ll_hfajkd;
    @ViewInject(R.id.ivdaitianjia)
    private ImageView iv_tianjia;
    /**
     * The three child pages are created once in onViewCreated, and the order they are added to the
     * list sets their pager indexes 0, 1 and 2.
     */
    Home_World_Dynamic world_dynamic;
    Home_World_Interesting world_attitude;
    Home_World_LoveTest world_lovetest;

    /**
     * The adapter is built on this list, and an empty list is the signal that pager setup has not
     * run yet.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Holds the last back-to-top state posted by the feed so that selectTab(0) can show the button
     * again when the user returns to the first tab.
     */
    boolean huiDaoDingBu = false;
    /**
     * It starts at 2, which falls to the else branch of updateInterestingAddIcon, so the icon
     * stays hidden until TAG_INTERESTING_ADD_REFRESH sends 0 or 1.
     */
    int interestingTabType = 2;
    /**
     * Posted by the feed page on every scroll: true once the last visible position passes 10,
     * false otherwise. The flag is stored even while another tab is showing.
     */
    @Subscriber(tag = "TAG_HUIDAODINGBU")
    private void huiDaoDingBu(boolean flag){
        if (flag){
            huiDaoDingBu = true;
            iv_dingbu.setVisibility(View.VISIBLE);
        }else{
            huiDaoDingBu = false;
            iv_dingbu.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "TAG_INTERESTING_ADD_REFRESH")
    private void onInterestingAddRefresh(int type) {
        interestingTabType = type;
        updateInterestingAddIcon();
    }

    /**
     * Hides the button at once and asks the feed page, through TAG_HUIDAODINGBU1, to scroll to
     * position 0; the feed's handler does not read the string payload.
     */
    @Event(R.id.iv_dingbu)
    private void dingbu(View view){
        iv_dingbu.setVisibility(View.GONE);
        huiDaoDingBu = false;
        EventBus.getDefault().post("", "TAG_HUIDAODINGBU1");
    }

    /**
     * Opens a screen that depends on the current pager page: 0 opens the publish screen and 1
     * opens the interesting screen. Page 2 does nothing, and updateInterestingAddIcon keeps the
     * icon hidden there.
     */
    @Event(R.id.ivdaitianjia)
    private void tianjiadongtai(View view){
        int selectedIndex = vpContainer.getCurrentItem();
        if (selectedIndex == 0) {
            goActivity(Public_Dynamic_Activity.class);
        } else if (selectedIndex == 1) {
            goActivity(Mine_Interesting_Main_Activity.class);
        }
    }

    /**
     * Reads AppConfig.squareTab, so callers must set it first. On tab 2 the icon is always hidden,
     * since a tap there does nothing; otherwise 0 shows add, 1 shows edit, and any other value
     * hides it.
     */
    private void updateInterestingAddIcon() {
        if (AppConfig.squareTab != 2) {
            if (interestingTabType == 0) {
                iv_tianjia.setVisibility(View.VISIBLE);
                iv_tianjia.setImageResource(R.mipmap.square_title_tab_add);
            } else if (interestingTabType == 1) {
                iv_tianjia.setVisibility(View.VISIBLE);
                iv_tianjia.setImageResource(R.mipmap.square_title_tab_edit);
            } else {
                iv_tianjia.setVisibility(View.GONE);
            }
        } else {
            iv_tianjia.setVisibility(View.GONE);
        }
    }

    /**
     * Every case writes the same set of widgets, so no state from the previous tab is left behind.
     * A radio click reaches here, and setCurrentItem then fires onPageSelected, which calls
     * selectTab again with the same index. That second call does not change the page, so the calls
     * stop there. Any index other than 0–2 changes nothing.
     */
    public void selectTab(int tabType) {
        switch (tabType) {
            case 0:
                // Unlike tabs 1 and 2, tab 0 brings back the back-to-top button only if the feed
                // last reported being scrolled down.
                if (huiDaoDingBu) {
                    iv_dingbu.setVisibility(View.VISIBLE);
                }
                rb_dongtai.setChecked(true);
                rb_dongtai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rb_lovetest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rb_guandian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view_dongtai.setVisibility(View.VISIBLE);
                view_guandian.setVisibility(View.GONE);
                view_lovetest.setVisibility(View.GONE);
                vpContainer.setCurrentItem(0);
                // Set before updateInterestingAddIcon because that method reads it.
                AppConfig.squareTab = 0;
                ll_hfajkd.setVisibility(View.GONE);
                updateInterestingAddIcon();
                break;
            case 1:
                // Tab 1 hides the back-to-top button, whatever huiDaoDingBu holds.
                iv_dingbu.setVisibility(View.GONE);
                rb_guandian.setChecked(true);
                rb_dongtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rb_lovetest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rb_guandian.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view_dongtai.setVisibility(View.GONE);
                view_guandian.setVisibility(View.VISIBLE);
                view_lovetest.setVisibility(View.GONE);
                vpContainer.setCurrentItem(1);
                AppConfig.squareTab = 1;
                updateInterestingAddIcon();
                // ll_hfajkd is visible only on tab 1; the other two cases hide it.
                ll_hfajkd.setVisibility(View.VISIBLE);
                // The title text and image are set each time tab 1 is chosen; the other cases
                // leave them as they are.
                tv_title.setText("我的");
                iv_tupian.setImageResource(R.mipmap.interest_icon_me);
                break;
            case 2:
                iv_dingbu.setVisibility(View.GONE);
                rb_lovetest.setChecked(true);
                rb_dongtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rb_guandian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rb_lovetest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view_dongtai.setVisibility(View.GONE);
                view_guandian.setVisibility(View.GONE);
                view_lovetest.setVisibility(View.VISIBLE);
                vpContainer.setCurrentItem(2);
                AppConfig.squareTab = 2;
                ll_hfajkd.setVisibility(View.GONE);
                updateInterestingAddIcon();
                break;
        }

    }

    /**
     * The feed page handles this tag with the "广场" payload by loading page 1, but only while its
     * list is empty.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        EventBus.getDefault().post("广场", "TAG_TYPE_SHUAXINSHUJU");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContentLayout(ll_content);

        // Guards the pager setup so that a second onViewCreated on this instance does not add the
        // pages again or attach a second page listener.
        if (fragmentArrayList.size() == 0) {
            if (world_dynamic == null) {
                world_dynamic = new Home_World_Dynamic();
                fragmentArrayList.add(world_dynamic);
            }
            if (world_attitude == null) {
                world_attitude = new Home_World_Interesting();
                fragmentArrayList.add(world_attitude);
            }
            if (world_lovetest == null) {
                world_lovetest = new Home_World_LoveTest();
                fragmentArrayList.add(world_lovetest);
            }

            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragmentArrayList);
            // A limit equal to the page count keeps all three pages built while the user switches
            // tabs.
            vpContainer.setOffscreenPageLimit(fragmentArrayList.size());
            vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    selectTab(arg0);
                }
            });
            vpContainer.setAdapter(adapter);

            rb_dongtai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                }
            });
            rb_guandian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1);
                }
            });
            rb_lovetest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2);
                }
            });
            // Sets the starting state on page 0 and writes AppConfig.squareTab before anything
            // else reads it.
            selectTab(0);
        }
    }
}
