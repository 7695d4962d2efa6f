/*
 * Shows the logged-in user's conversation records from the local t_chatToUserRecorder table,
 * newest first, and keeps that list in step with EventBus events. Some handlers write two
 * synthetic rows: one keyed by a fixed chatToUserId for notices, and one with type 55 for likes.
 * Another handler deletes a conversation and its messages, and others only redraw the adapter.
 * loadChatList refills the shared chatToUserRecorders list, broadcasts it and stops the refresh
 * spinner. onViewCreated has to run before these handlers, because it creates the DAOs, the layout
 * manager and the adapter they use.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab3;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.adapter.ChatListAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.AppCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_reallove)
public class Home_Fragment_Message extends BaseFragment {

    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;

    @ViewInject(R.id.iv_youmeiyoushengyin)
    private ImageView iv_youmeiyoushengyin;

    @ViewInject(R.id.reallove_ll_tip)
    private LinearLayout ll_tip;

    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;

    @ViewInject(R.id.iv_no)
    private ImageView iv_no;

    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * Built in onViewCreated around chatToUserRecorders; loadChatList passes it the same list
     * again through updateData.
     */
    ChatListAdapter adapter;
    /**
     * Set in onViewCreated, and loadChatList creates it again if it is still null.
     */
    ChatToUserRecorderDao chatToUserRecorderDao;
    ChatMessageDao chatMessageDao;
    LinearLayoutManager layoutManager;
    /**
     * A second DAO on the same table, used only by the header-number and type-55 handlers; it is
     * the last object onViewCreated assigns.
     */
    ChatToUserRecorderDao chatToUserRecorderDao2;
    /**
     * Always the same instance: loadChatList clears and refills it in place instead of replacing
     * it.
     */
    List<ChatToUserRecorder> chatToUserRecorders = new ArrayList<>();

    @Subscriber(tag = "TAG_CHAT_DELETE")
    private void onDeleteEvent(String value) {
        delete_message(value);
    }

    /**
     * Redraws the rows without reading the database again.
     */
    @Subscriber(tag = "TAG_CHAT_UPDATE_LIST")
    private void onUpdateListEvent(String value) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws only for VIP users; any exception, for example from getUserInfo, is swallowed and
     * the event is ignored.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onRefreshListEvent(String value) {
        try {
            boolean vip = getUserInfo().getIs_vip();
            if (vip){
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) { }
    }

    @Subscriber(tag = "TAG_LOVE_SHUAXIN")
    private void onLoveShuaxinEvent(String value) {
        // Full reload from the database; the argument is only logged.
        loadChatList(3);
    }

    /**
     * Merges the notice row. Nothing is written when the text is null or empty, when the date is
     * 0, or when the date equals AppCache.lastClickTime. An existing row is rewritten only if the
     * date differs from its stored addtime, so a repeated event with the same date keeps the
     * count. The count is lookCount + praiseCount, so 2 views and 3 praises store 5.
     */
    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER")
    private void onShowHeaderNumEvent(Count count) {
        String hdMsgPageText = count.getHdMsgPageText();
        long hdMsgPageDate = count.getHdMsgPageDate();
        boolean notEmpty = (hdMsgPageText != null && !hdMsgPageText.equals("") && hdMsgPageDate != 0);
        if (notEmpty) {
            if (hdMsgPageDate != AppCache.lastClickTime) {
                int lookCount = count.getLookCount();
                int praiseCount = count.getPraiseCount();
                // Matches on the fixed id plus the current uid; if several rows match, only the
                // first is used.
                List<ChatToUserRecorder> query1 = chatToUserRecorderDao2.query("select * from t_chatToUserRecorder where chatToUserId = ? " +
                        "and belong_uid = ?", new String[]{"通知中心", getUserInfo().getUid()});

                if (query1 != null && query1.size() > 0) {
                    ChatToUserRecorder recorder = query1.get(0);
                    long addtime = recorder.getAddtime();
                    if (hdMsgPageDate != addtime){
                        recorder.setNum(lookCount + praiseCount);
                        recorder.setContent(hdMsgPageText);
                        recorder.setAddtime(hdMsgPageDate);
                        fillNoticeRecorder(recorder);
                        chatToUserRecorderDao2.update(recorder);
                    }
                }else {
                    ChatToUserRecorder recorder = new ChatToUserRecorder();
                    recorder.setAddtime(hdMsgPageDate);
                    recorder.setContent(hdMsgPageText);
                    recorder.setNum(lookCount + praiseCount);
                    recorder.setType(1);
                    fillNoticeRecorder(recorder);
                    chatToUserRecorderDao2.insert(recorder, true);
                }
            }
        }
        // Posted on every path, including when nothing was written.
        EventBus.getDefault().post("聊天头部红点", "TAG_XIANSHINUMBER");
    }

    /**
     * Keeps one type-55 row per receiving uid (the message's to_uid) and counts events in num. An
     * existing row with num 4 becomes 5, and a first event creates a row with num 1.
     */
    @Subscriber(tag = "TAG_XIANSHI_SUPER_LOVE")
    private void onShowSuperLoveEvent(ChatMessage chatMessage) {
        List<ChatToUserRecorder> chatToUserRecorders = chatToUserRecorderDao2.query("select * from t_chatToUserRecorder " +
                "where belong_uid = ? and type = 55 ", new String[]{chatMessage.getTo_uid()});
        LogUtils.info("mHeaderCount", "chatMessage="+chatMessage.toString());
        LogUtils.info("mHeaderCount", "chatToUserRecorders.size="+chatToUserRecorders.size());
        if (chatToUserRecorders.size() > 0) {
            ChatToUserRecorder chatToUserRecorder = chatToUserRecorders.get(0);
            chatToUserRecorder.setNum(chatToUserRecorder.getNum() + 1);
            fillSuperLoveRecorder(chatToUserRecorder, chatMessage);
            chatToUserRecorderDao2.update(chatToUserRecorder);
        }else {
            ChatToUserRecorder chatToUserRecorder = new ChatToUserRecorder();
            chatToUserRecorder.setNum(1);
            fillSuperLoveRecorder(chatToUserRecorder, chatMessage);
            chatToUserRecorderDao2.insert(chatToUserRecorder, true);
        }
        EventBus.getDefault().post("聊天头部红点", "TAG_XIANSHINUMBER");
    }

    /**
     * Also called directly by the delete and shanchu handlers. It removes the user's conversation
     * row for touid and all messages in both directions, then reloads the list and asks for the
     * red dots to be recounted.
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void delete_message(String touid) {
        // The DAO's query method is used here to run DELETE statements.
        chatToUserRecorderDao.query("delete FROM t_chatToUserRecorder " +
                "WHERE belong_uid = ? and chatToUserId = ?", new String[]{getUserInfo().getUid(), touid});
        chatMessageDao.query("delete from t_chatMessage " +
                "where from_uid = ? and to_uid = ?", new String[]{getUserInfo().getUid(), touid});
        // The same delete with sender and receiver swapped, so replies from touid are removed as
        // well.
        chatMessageDao.query("delete from t_chatMessage " +
                "where from_uid = ? and to_uid = ?", new String[]{touid, getUserInfo().getUid()});
        loadChatList(4);
        EventBus.getDefault().post("删除红点", "TAG_XIANSHINUMBER");
    }

    @Subscriber(tag = "TAG_XIAOXI_SHANCHU")
    private void onXiaoxiShanchuEvent(String value) {
        // Ignores null or empty ids, so an empty value does not reach the delete queries.
        if (value != null && !value.equals("")){
            delete_message(value);
        }
    }

    /**
     * t only identifies the caller in the log: 1 is pull-to-refresh, 3 is the shuaxin event and 4
     * is after a delete.
     */
    private void loadChatList(int t) {
        LogUtils.info("getChatList", "t=" + t);
        // Cleared first, so an empty or null query result leaves the list empty rather than stale.
        chatToUserRecorders.clear();
        if (chatToUserRecorderDao == null) {
            chatToUserRecorderDao = new ChatToUserRecorderDao(activity);
        }
        String uid = getUserInfo().getUid();
        List<ChatToUserRecorder> list = chatToUserRecorderDao.query("select * from t_chatToUserRecorder where belong_uid = ? order by addtime desc", new String[]{uid});
        if (list != null && list.size() > 0) {
            chatToUserRecorders.addAll(list);
        }
        // Other components get the refilled list before the adapter is updated.
        EventBus.getDefault().post(chatToUserRecorders, "TAG_XIANSHI_SHULIANG");
        adapter.updateData(null, chatToUserRecorders, ll_noresource);
        // Runs on every path, including reloads that were not started by a swipe.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Dismisses the notification tip; the AppCache.isSelected flag makes onResume keep it hidden
     * afterwards.
     */
    @Event(R.id.reallove_iv_tip_del)
    private void onTipDel(View v) {
        AppCache.isSelected = true;
        ll_tip.setVisibility(View.GONE);
    }

    @Event(R.id.reallove_ll_tip_open)
    private void onTipOk(View v) {
        DialogHelper.showNotificationDialog(activity);
    }

    /**
     * Toggles the "youmeiyoushengyin" preference between "0" and "1". A value of "0", or no value
     * (the default is "0"), means sound on. AppCache.isEnabled is kept as the matching boolean,
     * and the icon is swapped to match.
     */
    @Event(R.id.ll_youmeiyoushengyin)
    private void onyoumeiyoushengyin(View v) {
        if (PrefsUtil.get(activity, "youmeiyoushengyin", "0").toString().equals("0")) {
            PrefsUtil.put(activity, "youmeiyoushengyin", "1");
            iv_youmeiyoushengyin.setImageResource(R.mipmap.message_icon_top_xu);
            AppCache.isEnabled = false;
            ToastUtil.showToast(activity, "已静音");
        } else {
            PrefsUtil.put(activity, "youmeiyoushengyin", "0");
            iv_youmeiyoushengyin.setImageResource(R.mipmap.message_icon_top_ring);
            AppCache.isEnabled = true;
            ToastUtil.showToast(activity, "取消静音");
        }
    }

    /**
     * While the tip has not been dismissed, it is shown only if system notifications are off. Once
     * they are found on, isSelected is set, and later resumes skip the check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AppCache.isSelected) {
            boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            if (!enabled) {
                AppCache.isSelected = false;
                ll_tip.setVisibility(View.VISIBLE);
            }else {
                AppCache.isSelected = true;
                ll_tip.setVisibility(View.GONE);
            }
        }else {
            ll_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps with no animation to the first row, and only when the list has rows.
     */
    @Event(R.id.tv_del_broadcast_nimg)
    private void onScrollToTopClick(View v) {
        if (chatToUserRecorders.size() > 0){
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStatusBarPadding(ll_content);
        iv_no.setImageResource(R.mipmap.common_img_massage_null);
        tv_no.setText("还未收到消息");
        setHalfWidth(iv_no);

        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        swipeRefreshLayout.setOnRefreshListener(() -> loadChatList(1));

        chatToUserRecorderDao = new ChatToUserRecorderDao(activity);
        chatMessageDao = new ChatMessageDao(activity);

        // The smooth scroll speed is 1000 / densityDpi ms per pixel, so at 480 dpi each pixel
        // takes about 2.08 ms. calculateDtToFit returns boxStart - viewStart, which aligns the
        // target row's top with the list's top instead of scrolling the shortest distance.
        layoutManager = new LinearLayoutManager(activity) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 1000f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return boxStart - viewStart;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ChatListAdapter((Home_MainActivity) activity, chatToUserRecorders);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Restores the mute state saved by onyoumeiyoushengyin, using the same "0"-means-sound
        // rule.
        if (PrefsUtil.get(activity, "youmeiyoushengyin", "0").toString().equals("0")) {
            iv_youmeiyoushengyin.setImageResource(R.mipmap.message_icon_top_ring);
            AppCache.isEnabled = true;
        } else {
            iv_youmeiyoushengyin.setImageResource(R.mipmap.message_icon_top_xu);
            AppCache.isEnabled = false;
        }
        // Created last, so the header-number and type-55 handlers depend on onViewCreated having
        // finished.
        chatToUserRecorderDao2 = new ChatToUserRecorderDao(activity);
    }

    /**
     * Sets only the identity and flag fields of the notice row. belong_uid is the current uid, so
     * the lookup in onShowHeaderNumEvent finds the row again. num, content, addtime and type are
     * left to the caller.
     */
    public void fillNoticeRecorder(ChatToUserRecorder recorder) {
        recorder.setBelong_uid(getUserInfo().getUid());
        recorder.setChatToUserId("通知中心");
        recorder.setTouid_name("通知中心");
        recorder.setTouid_logo("/bg/message_icon_notice.png");
        recorder.setLiuyan("1");
        recorder.setSelected("0");
        recorder.setSystem("1");
        recorder.setShangXia("0");
    }

    /**
     * Fills the type-55 row from the message. belong_uid comes from to_uid, and touid_name holds
     * the message's num as text. addtime comes from the message. type 55 is what
     * onShowSuperLoveEvent queries for.
     */
    public void fillSuperLoveRecorder(ChatToUserRecorder chatToUserRecorder, ChatMessage chatMessage) {
        ArrayList<String> list = new ArrayList<>();
        list.add("同城有人很想认识你～");
        list.add("有人对你一眼心动，立即解锁匹配");
        list.add("其中有和你兴趣相投的人，话题多多～");
        list.add("同龄的Ta难得主动，别让缘分溜走～");

        chatToUserRecorder.setBelong_uid(chatMessage.getTo_uid());
        chatToUserRecorder.setChatToUserId("喜欢");
        chatToUserRecorder.setTouid_name(""+chatMessage.getNum());
        chatToUserRecorder.setTouid_logo(chatMessage.getUid_logo());
        // nextInt(4) gives 0 to 3, so each call, including updates, may show a different one of
        // the four lines.
        chatToUserRecorder.setContent(list.get(new Random().nextInt(list.size())));
        chatToUserRecorder.setLiuyan("1");
        chatToUserRecorder.setSelected("0");
        chatToUserRecorder.setSystem("1");
        chatToUserRecorder.setShangXia("0");
        chatToUserRecorder.setType(55);
        chatToUserRecorder.setAddtime(chatMessage.getAddtime());
    }
}
