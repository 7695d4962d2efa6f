/*
 * Holds five tab fragments and swaps them into one container whenever a RadioGroup button is
 * checked. Each switch also calls HelperUtil.startLocationService. Results arrive on the
 * "TAG_LOCATION_CHANGE" tag and are posted again under FinalVarible's home tags for the tab pages.
 * The activity registers with EventBus and starts the chat service in onCreate, then undoes both
 * in onDestroy.
 */
package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.FinalVarible;
import com.belbetro.xiaozhenai.fragment.CommunityFragment;
import com.belbetro.xiaozhenai.fragment.Home_FJFragment;
import com.belbetro.xiaozhenai.fragment.Home_TCFragment;
import com.belbetro.xiaozhenai.fragment.MessageFragment;
import com.belbetro.xiaozhenai.fragment.MyFragment;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.ScreenUtils;
import com.belbetro.xiaozhenai.utils.MessageServiceController;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 旧版首页 (登录后进入): 底部五个页签 同城 / 附近 / 社区 / 消息 / 我的, 各为 fragment 包下的旧版页面;
 * 每显示一个页签定位一次, 结果以 tag_location_home_success / tag_location_home_bad 转给同城、附近页签;
 * statusBarHeight 为状态栏高度, 旧版页面排版时用; 聊天服务随首页启动、绑定, 首页关闭时停止
 */
public class HomeActivity extends PermissionsActivity {
    /**
     * This static is overwritten each time the activity is created, and other code reads it
     * without holding a reference to the activity.
     */
    public static int statusBarHeight;
    /**
     * The same fragment instances are reused for the life of the activity, so switching back to a
     * tab shows the same object again.
     */
    private final Fragment[] tabs = new Fragment[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarHeight = ScreenUtils.getStatusHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v1);
        EventBus.getDefault().register(this);
        // 各页签 (tabs[0..4], 与底部页签同序)
        tabs[0] = new Home_TCFragment();
        tabs[1] = new Home_FJFragment();
        tabs[2] = new CommunityFragment();
        tabs[3] = new MessageFragment();
        tabs[4] = new MyFragment();
        RadioGroup group = (RadioGroup) findViewById(R.id.home_v1_tabs);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position of the checked button among the group's children becomes the tab
                // index, so the buttons must be the group's direct children, in the same order as
                // tabs. Any other child placed before them would shift every index by one.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Checking the first button fires the listener above, which shows tab 0 and starts the
        // first location request.
        group.check(R.id.home_v1_tab_tc);
        MessageServiceController.getInstance().startAndBind(this); // 聊天服务 (ChatBoardActivity, 消息页签经 Messagemanager 取它)
    }

    private void showTab(int index) {
        // replace removes the previous tab's view, and commitNow runs the transaction at once, so
        // the fragment is attached before the next line sets its visible hint.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_v1_content, tabs[index]).commitNow();
        tabs[index].setUserVisibleHint(true); // 旧版页签只在可见 (isVisible) 时接收筛选
        HelperUtil.startLocationService(this);
    }

    /**
     * Both subscribers share this tag, and EventBus picks one by the type of the posted object: a
     * BDLocation goes to onLocated, a String to onLocateFailed.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocated(BDLocation location) {
        EventBus.getDefault().post(location, FinalVarible.TAG_LOCATION_HOME);
    }

    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocateFailed(String message) {
        EventBus.getDefault().post(message, FinalVarible.TAG_LOCATION_HOME1);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps EventBus from calling a destroyed activity.
        EventBus.getDefault().unregister(this);
        MessageServiceController.getInstance().stopAndUnbind(this);
        super.onDestroy();
    }
}
