/*
 * Lists the current user's chat conversations from the local t_chatToUserRecorder table, newest
 * addtime first, and keeps them in step with event-bus messages. Events can delete one
 * conversation together with its messages in both directions, zero every unread count, reload the
 * list, or push header counts and GuanJia data into the adapter. A tip bar is shown while system
 * notifications are off, and onResume re-checks this each time. The DAOs and the adapter are
 * created in onViewCreated before the first reloadMessages, which needs both.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.BadgeCounter;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatRecordDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.entity.GuanJia;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.view.MessagePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实恋消息列表-1
 */
@ContentView(R.layout.fragment_home2_reallove)
public class RealLove_Fragment1 extends BaseFragment {
    @ViewInject(R.id.reallove_ll_tip)
    private LinearLayout tipView;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_NoResource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_NoResource;
    @ViewInject(R.id.tv_no)
    private TextView tv_NoResource;
    @ViewInject(R.id.findlove_iv_sift)
    private ImageView iv_sift;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.reallove_ll_sift)
    private LinearLayout ll_sift;

    /**
     * Replaced by the list that each reloadMessages query returns, which is then passed to the
     * adapter through setData.
     */
    List<ChatToUserRecorder> recorders = new ArrayList<>();
    private BadgeCounter messageAdapter;
    private ChatRecordDao recorderDao;
    ChatMessageDao messageDao;
    /**
     * The sift menu. Its dismiss listener restores the closed sift icon.
     */
    MessagePopupWindow popuwindow;// 菜单弹窗

    //正在设置已读时为true
    boolean isMarking = false;

    /**
     * 删除指定数据
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void shanchu(String chatToUserId) {
        // Removes this user's conversation row with the peer, then the messages sent each way. The
        // first message delete matches this user as sender, the second matches the peer as sender.
        recorderDao.rawQuery("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chatToUserId = ?", new String[]{getUserInfo().getUid(), chatToUserId});
        messageDao.execSql("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{getUserInfo().getUid(), chatToUserId});
        messageDao.execSql("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{chatToUserId, getUserInfo().getUid()});
        //修改全部消息的未读数
        EventBus.getDefault().post("普通消息删除后刷新总消息红点", "TAG_XIANSHINUMBER_NEW");


    }

    /**
     * 刷新无数据提示并删除指定数据
     */
    @Subscriber(tag = "TAG_XIAOXI_SHANCHU")
    private void shuaxin(String chatToUserId) {
        // Visibility follows recorders as it stands before this call's deletion; the in-memory
        // list is not reloaded here.
        if (recorders != null && recorders.size() > 0) {
            ll_NoResource.setVisibility(View.GONE);
        } else
            ll_NoResource.setVisibility(View.VISIBLE);
        // A null or empty id only updates the empty panel.
        if (chatToUserId != null && !chatToUserId.equals("")) {
            shanchu(chatToUserId);
        }
    }

    /**
     * 设置所有消息已读
     */
    @Subscriber(tag = "TAG_XIAOXI_YIDU")
    private void yidu(String chatToUserId) {
        if (!isMarking) {
            isMarking = true;
            //改消息列表
            List<ChatToUserRecorder> conversations = recorderDao.rawQuery("select * from t_chatToUserRecorder where belong_uid = ? order by addtime desc ", new String[]{getUserInfo().getUid()});
            if (conversations != null && !ToastUtil.isEmpty2(conversations)) {
                for (int i = 0; i < conversations.size(); i++) {
                    conversations.get(i).setNum(0);
                    recorderDao.update(conversations.get(i));
                }
                // Posted only when at least one conversation was updated.
                EventBus.getDefault().post("消息已读后刷新数据", "TAG_XIANSHINUMBER");
            }
            isMarking = false;
        } else
            ToastUtil.show(getActivity(), "正在设置中……");
    }

    /**
     * Clears and notifies the shown list first, then queries the user's conversations newest
     * first. The result goes to the adapter whether or not it has rows, and the pull-to-refresh
     * spinner is always stopped at the end.
     */
    private void reloadMessages(int num) {

        recorders.clear();
        messageAdapter.notifyDataSetChanged();
        // Created lazily here when null.
        if (recorderDao == null)
            recorderDao = new ChatRecordDao(getActivity());
        recorders = recorderDao.rawQuery("select * from t_chatToUserRecorder where belong_uid = ? order by addtime desc", new String[]{getUserInfo().getUid()});
        LogUtil.log("MessageService", "数据=" + recorders.size());
        if (recorders != null && recorders.size() > 0) {
            messageAdapter.setData(recorders);
        } else {//无数据
            messageAdapter.setData(recorders);
        }


        swipeRefreshLayout.setRefreshing(false);
    }

    @Event(R.id.reallove_tv_tip)
    private void onclick(View view) {

        // Once xza_quanxian holds a value, onViewCreated hides the tip without checking
        // notifications.
        PrefsUtil.put(getActivity(), "xza_quanxian", "1");
        tipView.setVisibility(View.GONE);
    }

    /**
     * 新消息提示开启设置
     */
    @Event(R.id.reallove_tv_setting)
    private void setting(View v) {

        DialogUtils.openNotificationSettings(getActivity());
    }

    private void requestPermission() {
        // The tip bar is visible only while the app's notifications are disabled at system level.
        boolean isOpened = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        LogUtil.log("shifoudakai", "shifoudakai:" + isOpened);
        if (!isOpened)
            tipView.setVisibility(View.VISIBLE);
        else
            tipView.setVisibility(View.GONE);
    }

    @Event(R.id.findlove_iv_sift)
    private void change(View v) {
        // The open icon is shown while the popup is up; the dismiss listener set in onViewCreated
        // switches it back.
        iv_sift.setImageResource(R.mipmap.message_top_hudong_open);
        popuwindow.show(ll_sift);// 显示位置和方式
    }

    /**
     * 清空数据重新从本地读取
     */
    @Subscriber(tag = "TAG_LOVE_SHUAXIN")
    private void getLove(String love) {
        reloadMessages(3);
    }

    /**
     * 延迟刷新头部数字
     */
    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER")
    private void setHeaderNumber(final Count count) {
        // The count is applied 500 ms later, so messageAdapter must exist by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageAdapter.setCount(count);
            }
        }, 500);
    }

    /**
     * 刷新管家消息，适配器未创建时先保存
     */
    @Subscriber(tag = "TAG_XIANSHI_REFRESH_MESSAGE")
    private void setRefresh(GuanJia guanJia) {
        // An event that arrives before the adapter exists is kept in sharedGuanJia instead of
        // being dropped.
        if (messageAdapter != null)
            messageAdapter.setGuanJia(guanJia);
        else
            sharedGuanJia = guanJia;
    }

    /**
     * Static, so a kept value is shared by every instance of this fragment and outlives the view.
     */
    public static GuanJia sharedGuanJia;

    @Override
    protected void onFirstLoad() {
    }

    @Override
    public void onResume() {
        // Runs the notification check on every resume, whatever the tip preference holds, so the
        // tip reflects changes made in system settings.
        super.onResume();
        //检查通知权限
        requestPermission();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popuwindow = new MessagePopupWindow(getActivity());
        popuwindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_sift.setImageResource(R.mipmap.message_top_hudong);
            }
        });
        //无数据显示
        this.iv_NoResource.setImageResource(R.mipmap.blank_ture_ex);
        this.tv_NoResource.setText("还未收到消息");
        initNoResourceView(ll_NoResource, iv_NoResource, 1);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);//下拉刷新样式


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMessages(0);
            }
        });


        // Both DAOs are created before the adapter and the first reload. The reload queries
        // recorderDao, and deletion events use both DAOs.
        recorderDao = new ChatRecordDao(getActivity());
        messageDao = new ChatMessageDao(getActivity());
        // A layout manager whose smooth scroll moves the target item to the top of the list at a
        // fixed speed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel is 100 divided by densityDpi. At 480 dpi that is
                        // about 0.21 ms, so a 1000-pixel scroll takes roughly 208 ms.
                        return 100f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Returns the gap between the list's top and the item's top, whatever
                        // snapPreference says. An item starting at 300 px in a list starting at 0
                        // gets -300, which brings it up to the top.
                        return boxStart - viewStart;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决item刷新闪烁
        // Must be built before reloadMessages, because reloadMessages notifies the adapter before
        // it reads the database.
        messageAdapter = new BadgeCounter(getActivity(), recorders);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        // The first fill happens here, since onFirstLoad is empty.
        reloadMessages(0);
        // Until the tip's close button has stored a value, the notification check decides whether
        // the tip shows; after that the tip is hidden here.
        String tipDismissedFlag = PrefsUtil.get(getActivity(), "xza_quanxian", "").toString();
        if (tipDismissedFlag.equals(""))
            requestPermission();
        else
            tipView.setVisibility(View.GONE);
    }
}
