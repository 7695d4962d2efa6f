/*
 * Shows three tabs (looked at me, liked me, commented on me) in a NoScrollViewPager whose pages
 * stay in sync with a RadioGroup in both directions. Swiping to a page checks the matching radio
 * button. Checking a button, whether by tap or by code, bolds its label, normalises the other two
 * labels and switches the pager to that page. Intent extras choose the starting tab. On create the
 * screen also zeroes the current user's "通知中心" counters in the local chat database and posts an
 * event on tag TAG_XIANSHINUMBER.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.base.FragmentListAdapter;
import com.belbetro.xiaozhenai.db.ChatDatabase;
import com.belbetro.xiaozhenai.activity.home.Chat_KanWo_Fragment1;
import com.belbetro.xiaozhenai.fragment.Chat_ZanWo_Fragment1;
import com.belbetro.xiaozhenai.utils.LoadingUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_love_zanwo)
public class Love_ZanWoActivity extends Base_ActionBarActivity {

    /**
     * Back control in the layout itself, since onCreate hides the action bar.
     */
    @Event(value = R.id.zanwo_laixinaniu)
    private void onBackClick(View v) {
        finishPage();
    }

    @ViewInject(value = R.id.container)
    public NoScrollViewPager viewPager;
    @ViewInject(R.id.zhanwo_zan)
    private RadioButton zanwo;
    @ViewInject(R.id.zanwo_wo)
    private RadioButton commentButton;
    @ViewInject(R.id.kanwo_kanshui)
    private RadioButton kanwo_kanshui;


    /**
     * The order in which fragments are added fixes the page indices 0, 1 and 2 used by
     * onPageSelected and by the radio listener's setCurrentPage calls; reordering here needs both
     * switches changed too.
     */
    private void setupViewPager() {
        // Cleared first so a second call does not append the three fragments again.
        fragments.clear();
        fragments.add(kanwo_fragment);
        fragments.add(zan_fragment);
        fragments.add(commentFragment);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Checking a button here fires the group listener, which calls setCurrentPage on the page
        // already showing; for page 1 it also runs zan_fragment.refresh, so swiping to that tab
        // refreshes it as a tap would.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        kanwo_kanshui.setChecked(true);
                        break;

                    case 1:
                        zanwo.setChecked(true);
                        break;

                    case 2:
                        commentButton.setChecked(true);

                        break;

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(false);
        // A limit equal to the page count (3) keeps every page's fragment in memory instead of
        // rebuilding it on each switch.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private FragmentListAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    Chat_ZanWo_Fragment1 zan_fragment;
    Chat_ZanWo_Fragment1 commentFragment;
    Chat_KanWo_Fragment1 kanwo_fragment;
    @ViewInject(R.id.love_header_saixuan)
    RadioGroup group;

    /**
     * 切换到某个界面
     */
    public void setCurrentPage(int num) {
        viewPager.setCurrentItem(num);
    }

    ChatDatabase chatDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();

        // The same fragment class backs two tabs, told apart by the constructor argument: 1 for
        // likes, 2 for comments.
        zan_fragment = new Chat_ZanWo_Fragment1(1);
        commentFragment = new Chat_ZanWo_Fragment1(2);
        kanwo_fragment = new Chat_KanWo_Fragment1();
        // Must run after the three fragments are created, otherwise null entries would go into the
        // pager list.
        setupViewPager();
        // 选中事件
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // 看我
                    case R.id.kanwo_kanshui:
                        kanwo_kanshui.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        commentButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        zanwo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        setCurrentPage(0);
                        break;
                    // 赞我
                    case R.id.zhanwo_zan:
                        zanwo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        commentButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        kanwo_kanshui.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Only the likes tab is refreshed each time it is selected; the other two
                        // tabs show whatever they already hold.
                        zan_fragment.refresh();
                        setCurrentPage(1);
                        break;
                    // 对我评论
                    case R.id.zanwo_wo:
                        commentButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        zanwo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        kanwo_kanshui.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        setCurrentPage(2);
                        break;
                }
            }
        });
        // The listener is registered above, so this initial check goes through it. If both extras
        // are present "pinglun" wins; with neither, the first tab is chosen.
        if (getIntent().hasExtra("pinglun")) {
            commentButton.setChecked(true);
        } else if (getIntent().hasExtra("dianzan")) {
            zanwo.setChecked(true);
        }else{
            kanwo_kanshui.setChecked(true);
        }


        // 把对我事件设置为0
        chatDb = new ChatDatabase(this);
        // Bound parameters match the row whose chatToUserId is "通知中心" for the current user's uid
        // and set both num and beiyong1 to 0.
        chatDb.execSql("update t_chatToUserRecorder set num = 0 , beiyong1 = 0 " +
                "WHERE chatToUserId = ? AND belong_uid = ?", new String[]{"通知中心", getUserInfo().getUid()});
        // Posted after the database update so subscribers on this tag find the counts already
        // zeroed.
        EventBus.getDefault().post("赞我红点", "TAG_XIANSHINUMBER");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading indicator still showing when the screen is paused.
        LoadingUtils.dismiss();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Only logs and does not call super, so this overload saves no state.
        LogUtils.log("BaseActivity", "想要保存数据");
    }
}
