/*
 * Shows the logged-in user's chat list. The list is read from a local recorder table, split into
 * pinned and ordinary conversations, and handed to ChatToUserAdapter. EventBus subscribers drive
 * most updates. Deleting a chat removes its recorder row and the messages in both directions, then
 * reloads the list. Header counts upsert one notice row, and other tags refresh or toggle views.
 * onViewCreated creates the adapter, layout manager and DAOs that the subscribers and loadChatList
 * use. Sound and banner toggles persist through SpUtils and mirror into static AppConfig flags.
 */
package com.belbetro.xiaozhenai.fragment;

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
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.adapter.ChatToUserAdapter;
import com.belbetro.xiaozhenai.db.ChatDatabase;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.SpUtils;
import com.belbetro.xiaozhenai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_reallove)
public class Home_Fragment_Message extends BaseFragment {

    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;

    //Top
    @ViewInject(R.id.iv_kaiqituijian)
    private ImageView iv_kaiqituijian;

    @ViewInject(R.id.iv_youmeiyoushengyin)
    private ImageView iv_youmeiyoushengyin;

    //Tip
    @ViewInject(R.id.reallove_ll_tip)
    private LinearLayout reallove_ll_tip;

    //Empty
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    //List
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    ChatToUserAdapter adapter;
    /**
     * Ordinary, unpinned conversations. The adapter is constructed with this same list instance,
     * so loadChatList clears and refills it in place instead of replacing it.
     */
    List<ChatToUserRecorder> chatToUserRecorders = new ArrayList<>();
    /**
     * Pinned conversations, those whose getShangXia() is "1". They are kept apart and passed to
     * refreshData alongside the ordinary list.
     */
    List<ChatToUserRecorder> chatToUserRecorders_stick = new ArrayList<>();
    ChatDatabase chatToUserRecorderDao;//聊天框数据库
    /**
     * A second ChatDatabase, created in onViewCreated and used by xianshiNum for the notice row.
     */
    ChatDatabase notifcationRecorderDao;//聊天框数据库
    ChatMessageDao chatMessageDao;//聊天信息数据库
    LinearLayoutManager linearLayoutManager;

    /**
     * Deletes with no check on the id; chatDelete below is the variant that skips null or empty
     * ids.
     */
    @Subscriber(tag = "TAG_CHAT_DELETE")
    private void deleteChat(String chatUserId){
        doChatDelete(chatUserId);
    }

    @Subscriber(tag = "TAG_CHAT_UPDATE_LIST")
    private void updateAdapter(String from){
        adapter.notifyDataSetChanged();
    }

    /**
     * Exceptions are swallowed, so a failure here leaves the dialogs as they are. Only VIP users
     * get dialogs dismissed and the list redrawn.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void clearDialogs(String type){
        try {
            if(getLoginUser().getIs_vip()){
                DialogHelper.dismissDialogs();
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){

        }
    }

    /**
     * The argument passed to loadChatList is only logged, to identify this caller.
     */
    @Subscriber(tag = "TAG_LOVE_SHUAXIN")
    private void upDate(String from){
        loadChatList(3);
    }

    @Subscriber(tag = "TAG_TUIJIAN_KAIGUAN")
    private void changeTuijian(String kaiguan){
        // Only "1" shows the banner and only "3" hides it. Any other value, including the "0" that
        // onGuanbiClick posts, leaves visibility unchanged.
        if(kaiguan.equals("1")){
            iv_kaiqituijian.setVisibility(View.VISIBLE);
        }
        if(kaiguan.equals("3")){
            iv_kaiqituijian.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER")
    private void xianshiNum(Count count){
        String content = count.getHdMsgPageText();
        long addtime = count.getHdMsgPageDate();
        // A header update counts only when the text is non-empty and the date is non-zero.
        // Otherwise no database work happens, but the red-dot event at the end is still posted.
        boolean b = content != null &&!content .equals("")&&addtime != 0;

        if(b){
            // Skipped when the date equals AppConfig.lastHeaderDate; this method does not assign
            // that field itself.
            if(addtime != AppConfig.lastHeaderDate){


                int lookCount = count.getLookCount();
                int praiseCount = count.getPraiseCount();
                // Looks up the notice row by the fixed chatToUserId that fillNoticeRecorder
                // writes, scoped to the current user.
                List<ChatToUserRecorder> chatToUserRecorders = notifcationRecorderDao.runSql("select * from t_chatToUserRecorder where chatToUserId = ? and belong_uid = ?",
                        new String[]{"通知中心",getLoginUser().getUid()});
                if (chatToUserRecorders != null && chatToUserRecorders.size() > 0) {//有
                    ChatToUserRecorder chatToUserRecorder = chatToUserRecorders.get(0);
                    // Rewrites only when the date changed, so a repeated post of the same Count
                    // leaves the row alone. For example, lookCount 2 and praiseCount 3 store num
                    // 5.
                    if(addtime != chatToUserRecorder.getAddtime()){
                        chatToUserRecorder.setNum(lookCount + praiseCount);
                        chatToUserRecorder.setContent(content);
                        chatToUserRecorder.setAddtime(addtime);
                        fillNoticeRecorder(chatToUserRecorder);
                        notifcationRecorderDao.update(chatToUserRecorder);
                    }
                }else{
                    // No row yet, so one is built with type 1 and inserted. fillNoticeRecorder
                    // supplies the owner, id, display fields and shangXia "0", so the row lands in
                    // the ordinary list.
                    ChatToUserRecorder chatToUserRecorder = new ChatToUserRecorder();
                    chatToUserRecorder.setAddtime(addtime);
                    chatToUserRecorder.setContent(content);
                    chatToUserRecorder.setNum(lookCount + praiseCount);
                    chatToUserRecorder.setType(1);
                    fillNoticeRecorder(chatToUserRecorder);
                    notifcationRecorderDao.insertOrReplace(chatToUserRecorder,true);
                }
            }
        }

        // Posted on every call, whether or not the database was touched.
        EventBus.getDefault().post("聊天头部红点","TAG_XIANSHINUMBER");
    }

    /**
     * Removes the conversation row, then messages sent from the user to the peer, then messages
     * from the peer to the user. The list is reloaded before red-dot listeners are notified, so
     * the adapter already lacks the entry.
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void doChatDelete(String chatUserId){
        chatToUserRecorderDao.runSql("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chatToUserId = ?",new String[]{getLoginUser().getUid(),chatUserId});
        chatMessageDao.runSql("delete from t_chatMessage where from_uid = ? and to_uid = ?",new String[]{getLoginUser().getUid(),chatUserId});
        chatMessageDao.runSql("delete from t_chatMessage where from_uid = ? and to_uid = ?",new String[]{chatUserId,getLoginUser().getUid()});
        loadChatList(4);
        EventBus.getDefault().post("删除红点","TAG_XIANSHINUMBER");
    }

    @Subscriber(tag = "TAG_XIAOXI_SHANCHU")
    private void chatDelete(final String chatUserId){
        if(chatUserId != null && !chatUserId.equals("")){
            doChatDelete(chatUserId);
        }
    }

    /**
     * Rebuilds both lists from the database, newest addtime first, and each list keeps that order
     * after the split. The int is only logged: 1 is pull-to-refresh, 3 is TAG_LOVE_SHUAXIN and 4
     * is a delete.
     */
    private void loadChatList(int t){
        LogUtils.i("getChatList","t="+t);
        chatToUserRecorders_stick.clear();
        chatToUserRecorders.clear();

        // Creates the DAO if it is not set yet; onViewCreated normally creates it.
        if (chatToUserRecorderDao == null) {
            chatToUserRecorderDao = new ChatDatabase(context);
        }
        String uid = getLoginUser().getUid();
        List<ChatToUserRecorder> chatToUserRecorders2 = chatToUserRecorderDao.runSql("select * from t_chatToUserRecorder where belong_uid = ? order by addtime desc", new String[]{uid});
        if(chatToUserRecorders2 != null && chatToUserRecorders2.size() > 0){
            for(int i = 0; i < chatToUserRecorders2.size(); i++){
                ChatToUserRecorder chatToUserRecorder = chatToUserRecorders2.get(i);
                LogUtils.i("chatToUserRecorders","chatToUserRecorders="+chatToUserRecorder.toString());
                // A getShangXia() of "1" marks a pinned conversation; any other value goes to the
                // ordinary list.
                if(chatToUserRecorder.getShangXia().equals("1")){
                    chatToUserRecorders_stick.add(chatToUserRecorder);
                }else {
                    chatToUserRecorders.add(chatToUserRecorder);
                }
            }
        }

        // Publishes only the ordinary list, not pinned rows, to TAG_XIANSHI_SHULIANG listeners.
        EventBus.getDefault().post(chatToUserRecorders,"TAG_XIANSHI_SHULIANG");
        adapter.refreshData(chatToUserRecorders_stick,chatToUserRecorders,ll_noresource);
        // Stops the refresh indicator on every reload, whether it came from a swipe or from an
        // event.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Event(R.id.ll_close)
    private void onXiaoBuClick(View view){
        // Setting the static flag makes refreshTipVisibility keep the tip hidden on later resumes.
        AppConfig.tipClosed = true;
        reallove_ll_tip.setVisibility(View.GONE);
    }

    //点击关闭推荐
    @Event(R.id.ll_guanbi )
    private void onGuanbiClick(View view) {
        iv_kaiqituijian.setVisibility(View.GONE);
        // Overwrites the per-user key that onViewCreated compares with
        // Base_PermissionActivity.getTodayDate() to decide whether to show the banner.
        SpUtils.put(context, "jinribuzaituijian_" +getLoginUser().getUid(), "");
        EventBus.getDefault().post("0","TAG_TUIJIAN_KAIGUAN" );
    }

    //点击图标，开通VIP
    @Event(R.id.iv_vip)
    private void onVipClick(View view){
        DialogHelper.showVipDialog(context);
    }

    @Event(R.id.iv_youmeiyoushengyin)
    private void Shengyin(View view){
        // Preference "0", the default, means sound on. Tapping flips it and updates the icon and
        // AppConfig.soundOn to match, using the same mapping onViewCreated applies at start.
        if(SpUtils.get(context, "youmeiyoushengyin", "0").toString().equals("0")){
            SpUtils.put(context, "youmeiyoushengyin", "1");
            iv_youmeiyoushengyin.setImageResource( R.mipmap.message_icon_top_xu);
            AppConfig.soundOn = false;
            ToastUtils.show(context, "已静音" );
        }else {
            SpUtils.put(context, "youmeiyoushengyin", "0");
            iv_youmeiyoushengyin.setImageResource( R.mipmap.message_icon_top_ring);
            AppConfig.soundOn = true;
            ToastUtils.show(context,  "取消静音");
        }
    }

    private void refreshTipVisibility(){
        if(!AppConfig.tipClosed){
            // While the tip has not been closed, it shows only when notifications are disabled.
            // Once notifications are found enabled, tipClosed becomes true, so the tip stays
            // hidden on later resumes even if notifications are turned off again.
            if(!NotificationManagerCompat.from(context ).areNotificationsEnabled()){
                AppConfig.tipClosed = false;
                reallove_ll_tip.setVisibility(View.VISIBLE);
            }else{
                AppConfig.tipClosed = true;
                reallove_ll_tip.setVisibility(View.GONE);
            }
        }else{
            reallove_ll_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Rechecked on every resume, so a notification permission change made outside the app is
        // reflected.
        super.onResume();
        // 判断当前提示跳转框是否显示（是否开启通知权限）
        refreshTipVisibility();
    }

    @Event(R.id.btn_huidaoding)
    private void onBackToTopClick(View view){
        // Jumps to the first row without animation. Only the ordinary list is checked, so when
        // only pinned rows exist nothing happens.
        if(chatToUserRecorders.size()>0){
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showContentLayout(ll_content);
        iv_no.setImageResource(R.mipmap.blank_ture_ex);
        tv_no.setText("还未收到消息");
        setEmptyLayout(ll_noresource,iv_no ,1);
        iv_no.setImageResource(R.mipmap.blank_chat);
        //设置刷新进度条颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                EventBus.getDefault().post("","TAG_CONNECT_SOCKET");
                loadChatList(1);
            }
        });

        chatToUserRecorderDao = new ChatDatabase(context);
        chatMessageDao = new ChatMessageDao(context);
        linearLayoutManager = new LinearLayoutManager(context){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel as 100 / densityDpi. At 400 dpi that is
                        // 0.25 ms per pixel, so a 1000 px scroll takes about 250 ms.
                        return 100f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Ignores snapPreference and aligns the target's top with the list's top.
                        // For example, a box starting at 0 and a view starting at 600 give -600,
                        // moving the view up 600 px.
                        return (boxStart - viewStart);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        //解决局部刷新的时候闪烁
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast requires context to be a Home_MainActivity, otherwise a ClassCastException is
        // thrown here. The adapter shares the chatToUserRecorders list instance.
        adapter = new ChatToUserAdapter((Home_MainActivity) context,chatToUserRecorders);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if(SpUtils.get(context, "youmeiyoushengyin", "0").toString().equals("0")){
            AppConfig.soundOn = true;
            iv_youmeiyoushengyin.setImageResource( R.mipmap.message_icon_top_ring);
        }else {
            AppConfig.soundOn = false;
            iv_youmeiyoushengyin.setImageResource( R.mipmap.message_icon_top_xu);
        }

        notifcationRecorderDao = new ChatDatabase(context);
        // The banner shows only when the stored per-user value equals today's date from
        // getTodayDate(). With nothing stored, the default "0" is compared instead.
        if(((String) SpUtils.get(context, "jinribuzaituijian_" +getLoginUser().getUid(), "0")).equals(Base_PermissionActivity.getTodayDate())){
            iv_kaiqituijian.setVisibility(View.VISIBLE);
        }else {
            iv_kaiqituijian.setVisibility(View.GONE);
        }
    }


    /**
     * Stamps the fixed identity of the notice row: owner uid, the chatToUserId that xianshiNum
     * queries by, display name, logo and flags. It also sets shangXia "0" so loadChatList files
     * the row among unpinned ones. Callers persist the row afterwards.
     */
    public void fillNoticeRecorder(ChatToUserRecorder notificationRecorder) {
        notificationRecorder.setBelong_uid(getLoginUser().getUid());
        notificationRecorder.setChatToUserId("通知中心");
        notificationRecorder.setTouid_name("通知中心");
        notificationRecorder.setTouid_logo("/bg/message_icon_notice.png");
        notificationRecorder.setLiuyan("1");
        notificationRecorder.setSelected("0");
        notificationRecorder.setSystem("1");
        notificationRecorder.setShangXia("0");
    }
}
