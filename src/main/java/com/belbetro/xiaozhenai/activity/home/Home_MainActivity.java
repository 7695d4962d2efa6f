/*
 * The main screen: four tab fragments sit in a ViewPager that does not swipe, and all four stay
 * alive at once. Tab clicks and several EventBus tags all go through switchTab. The message
 * service is started and bound at most once, guarded by a static flag that the bind and unbind
 * events share. The unread badge sums the num column of this user's local chat records. Edit mode
 * hides the tab bar, shows a delete bar, and asks the chat list to redraw.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_Fragment_FindLove;
import com.belbetro.xiaozhenai.activity.home.home_tab3.Home_Fragment_Message;
import com.belbetro.xiaozhenai.activity.home.home_tab4.Home_Fragment_Mine;
import com.belbetro.xiaozhenai.adapter.base.FragmentListAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.fragment.Home_Fragment_Square;
import com.belbetro.xiaozhenai.helper.PushHelper;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.MessageServiceController;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主界面: 四个页签(找对象, 广场, 消息, 我的), 前台时绑定消息服务, 消息角标和我的红点, 消息列表的多选删除
 */
@ContentView(R.layout.activity_home_main)
public class Home_MainActivity extends Base_ResultActivity {
    /** 消息服务是否由主界面绑定着 */
    public static boolean isServiceBound = false;

    /** 消息列表是否处于多选删除模式, 以及选中的会话 id */
    public boolean editMode = false;
    /**
     * Emptied every time edit mode ends, whether by delete, cancel or the back key.
     */
    public Set<String> selectedIds = new HashSet<>();

    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;
    @ViewInject(R.id.tv_tab_findlove)
    private TextView findLoveTab;
    @ViewInject(R.id.tv_tab_square)
    private TextView squareTab;
    @ViewInject(R.id.tv_tab_message)
    private TextView messageTab;
    @ViewInject(R.id.tv_tab_mine)
    private TextView mineTab;
    @ViewInject(R.id.tv_message_badge)
    private TextView messageBadge;
    @ViewInject(R.id.tv_mine_dot)
    private TextView mineDot;
    @ViewInject(R.id.ll_tabs)
    private LinearLayout tabBar;
    @ViewInject(R.id.ll_edit_bar)
    private LinearLayout editBar;

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView[] tabs;
    private int currentTab = -1;

    @Event(R.id.tv_tab_findlove)
    private void onFindLoveTab(View v) {
        switchTab(0);
    }

    @Event(R.id.tv_tab_square)
    private void onSquareTab(View v) {
        switchTab(1);
    }

    @Event(R.id.tv_tab_message)
    private void onMessageTab(View v) {
        switchTab(2);
    }

    @Event(R.id.tv_tab_mine)
    private void onMineTab(View v) {
        switchTab(3);
    }

    /** 删除选中的会话 */
    @Event(R.id.tv_edit_delete)
    private void onDeleteSelected(View v) {
        // The loop walks a copy, so a subscriber that changes selectedIds while the event is being
        // delivered cannot break it.
        for (String id : new ArrayList<>(selectedIds)) {
            EventBus.getDefault().post(id, "TAG_CHAT_DELETE");
        }
        setEditMode(false);
    }

    @Event(R.id.tv_edit_cancel)
    private void onCancelEdit(View v) {
        setEditMode(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The order here must match the fragment list below and the indices 0 to 3 that the click
        // handlers pass to switchTab.
        tabs = new TextView[]{findLoveTab, squareTab, messageTab, mineTab};
        fragments.add(new Home_Fragment_FindLove());
        fragments.add(new Home_Fragment_Square());
        fragments.add(new Home_Fragment_Message());
        fragments.add(new Home_Fragment_Mine());
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // The offscreen limit equals the page count, so no tab page is destroyed and their state
        // and event subscriptions survive tab changes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setNoScroll(true);
        switchTab(0);
        bindMessageService();
        updateMessageBadge();
        // If the push token is not ready yet, it is uploaded later by the "TAG_TUISONG" subscriber
        // instead.
        if (PushHelper.deviceToken != null) {
            uploadPushId(PushHelper.deviceToken);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMessageService();
    }

    public void switchTab(int position) {
        currentTab = position;
        viewPager.setCurrentItem(position, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The selected tab text turns purple, and all the others turn grey.
            tabs[i].setTextColor(i == position ? 0xff766bf2 : 0xff999999);
        }
        // Opening the message tab (index 2) also asks its list to refresh.
        if (position == 2) {
            EventBus.getDefault().post("", "TAG_LOVE_SHUAXIN");
        }
    }

    private void bindMessageService() {
        if (!isServiceBound) {
            MessageServiceController.getInstance().startAndBind(this);
            isServiceBound = true;
        }
    }

    private void unbindMessageService() {
        if (isServiceBound) {
            MessageServiceController.getInstance().stopAndUnbind(this);
            isServiceBound = false;
        }
    }

    private void setEditMode(boolean on) {
        editMode = on;
        if (!on) {
            selectedIds.clear();
        }
        editBar.setVisibility(on ? View.VISIBLE : View.GONE);
        tabBar.setVisibility(on ? View.GONE : View.VISIBLE);
        EventBus.getDefault().post("", "TAG_CHAT_UPDATE_LIST");
    }

    /** 未读消息数: 本地会话记录里的 num 之和 */
    private void updateMessageBadge() {
        // With no cached user the query matches belong_uid "", so the badge normally shows
        // nothing.
        String uid = getUserInfo2() == null ? "" : getUserInfo2().getUid();
        List<ChatToUserRecorder> list = new ChatToUserRecorderDao(this).query(
                "select * from t_chatToUserRecorder where belong_uid = ? and num > 0", new String[]{uid});
        showMessageBadge(list);
    }

    private void showMessageBadge(List<ChatToUserRecorder> list) {
        int unread = 0;
        if (list != null) {
            for (ChatToUserRecorder recorder : list) {
                unread += recorder.getNum();
            }
        }
        // The badge caps at "99+": 120 unread shows "99+", 5 shows "5", and 0 hides it.
        messageBadge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        messageBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscriber(tag = "TAG_BIND_SERVICE")
    private void onBindService(String s) {
        bindMessageService();
    }

    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindService(String s) {
        unbindMessageService();
    }

    /** 消息服务久未收到心跳时要求解绑 */
    @Subscriber(tag = "TAG_UNBIND_SERVICE1")
    private void onServiceIdle(boolean keep) {
        unbindMessageService();
    }

    @Subscriber(tag = "TAG_CONNECT_SOCKET")
    private void onConnectSocket(String s) {
        bindMessageService();
    }

    @Subscriber(tag = "TAG_XIANSHINUMBER")
    private void onShowNumber(String from) {
        updateMessageBadge();
        EventBus.getDefault().post("", "TAG_LOVE_SHUAXIN");
    }

    /** 消息服务存好新消息后, 刷新角标和消息列表 */
    @Subscriber(tag = "TAG_NEW_MESSAGE")
    private void onNewMessage(ChatMessage message) {
        updateMessageBadge();
        EventBus.getDefault().post("", "TAG_LOVE_SHUAXIN");
    }

    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER2")
    private void onHeaderNumber(String s) {
        updateMessageBadge();
    }

    @Subscriber(tag = "TAG_XIANSHI_SHULIANG")
    private void onChatListLoaded(List<ChatToUserRecorder> list) {
        List<ChatToUserRecorder> unread = new ArrayList<>();
        for (ChatToUserRecorder recorder : list) {
            if (recorder.getNum() > 0) {
                unread.add(recorder);
            }
        }
        showMessageBadge(unread);
    }

    /** "1" 进入多选删除, "0" 退出 */
    @Subscriber(tag = "TAG_CHANGANSHANCHUXIAOXI")
    private void onMultiDelete(String on) {
        // Any value other than "1" leaves edit mode.
        setEditMode("1".equals(on));
    }

    @Subscriber(tag = "TAG_PANDUANWODEHONGDIAN")
    private void setMineDotVisible(boolean visible) {
        mineDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 注销账号后回到登录页 */
    @Subscriber(tag = "TAG_UNREGIESRT")
    private void onUnregister(String result) {
        unbindMessageService();
        FormUtils.logout(this, true);
        finish();
    }

    /** 推送注册成功后上传 deviceToken */
    @Subscriber(tag = "TAG_TUISONG")
    private void uploadPushId(String deviceToken) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("push_id", deviceToken);
        // The server's reply is ignored, and a failed upload is not retried.
        new RequestHandler(this, "https://app-server.example/upPushId", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
            }
        });
    }

    /** 相亲结束(时间到了或对方离去): 提示并关闭语音/视频界面 */
    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_58")
    private void onBlindMatchTimeout(String content) {
        ToastUtil.showToast(this, content);
        // Both the voice and the video call screens are closed, whichever one is open.
        finishActivities("Blind_VoiceActivity");
        finishActivities("Blind_VideoActivity");
    }

    /** 相亲结束的消息交给打开着的聊天界面更新 */
    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_JIESHU2")
    private void onBlindMatchOver(ChatMessage message) {
        EventBus.getDefault().post(message, "TAG_TYPE_BLIND_PIPEI_JIESHU3");
    }

    /** 离开相亲后回到找对象页重新匹配 */
    @Subscriber(tag = "TAG_TYPE_BLIND_CHONGXIN_PIPEI")
    private void onMatchAgain(String s) {
        switchTab(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode if it is on; otherwise the task moves to the background instead of
        // finishing, so this activity and its bound service stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                setEditMode(false);
            } else {
                moveTaskToBack(true);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
