/*
 * Shows the current user's chat contact list, read from the local table t_chatToUserRecorder, in
 * an XRecyclerView. getChatList is the single reload path. It runs on view creation,
 * pull-to-refresh, load-more, new-message notifications and two EventBus tags. One second after
 * the view is created, mHandler registers a message-insert listener on the Messagemanager binder,
 * and onDestroyView cancels that step if it is still pending. A long press on tv_wenhao clears the
 * user's stored records and messages.
 */
package com.belbetro.xiaozhenai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.MessageSetActivity;
import com.belbetro.xiaozhenai.adapter.ChatNormalRecyclerAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Messagemanager;
import com.belbetro.xiaozhenai.util.NoAlphaItemAnimator;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天界面
 */
@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {

    @ViewInject(R.id.tv_titles)
    private  TextView tv_titles;
    @ViewInject(R.id.recyclerview_message)
    private XRecyclerView recyclerview_message;
    @ViewInject(R.id.tv_wenhao)
    private RelativeLayout tv_wenhao;
    @ViewInject(R.id.ll_message)
    private LinearLayout ll_message;;
    @ViewInject(R.id.message_title)
    private RelativeLayout message_title;

    ChatNormalRecyclerAdapter adapter;
    private Messagemanager messagemanager;
    /**
     * This field is set in onViewCreated before the first getChatList call, and every reload uses
     * it.
     */
    private ChatToUserRecorderImpl chatToUserRecorderDAO;


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener removes itself on the first layout pass, so h and w record the layout size
        // once. Reading the size directly here, before layout, would give 0.
        ViewTreeObserver vto1 = ll_message.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_message.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                h = ll_message.getHeight();//获取高度
                w = ll_message.getWidth();//获取宽度
            }
        });
        chatToUserRecorderDAO = new ChatToUserRecorderImpl(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_message.setLayoutManager(layoutManager);
        recyclerview_message.setItemAnimator(new NoAlphaItemAnimator());
        recyclerview_message.setRefreshProgressStyle(22);
        recyclerview_message.setLaodingMoreProgressStyle(7);
        // Refresh and load-more both rerun the full query, because there is no paging. Load-more
        // therefore reloads the same list.
        recyclerview_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshRecyclerView();
            }

            @Override
            public void onLoadMore() {
                loadMoreRecyclerView();
            }
        });
        adapter = new ChatNormalRecyclerAdapter(getActivity());
        recyclerview_message.setAdapter(adapter);
        getChatList();
        messagemanager =   Messagemanager.getInstance();
        // Registering the insert listener is deferred by 1000 ms through message 1, after
        // messagemanager has been assigned just above.
        mHandler.sendEmptyMessageDelayed(1, 1000);
        tv_wenhao.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Records are deleted only when HelperUtil.checkuid accepts the uid. Returning
                // false leaves the long press unconsumed.
                boolean hasuid= HelperUtil.checkuid(getUserInfo().getUid());
                if (hasuid){
                    deleterecode();
                }
                return false;
            }
        });
    }



    /**
     *刷新
     */
    public void refreshRecyclerView() {
        getChatList();
    }

    /**
     * 加载更多
     */
    private void loadMoreRecyclerView() {
        getChatList();
    }

    //查询消息列表
    int h,w;
    /**
     * The query binds the user's uid and an empty string for is_contacts. It keeps only rows where
     * sfrz or sprz equals 1 and orders them newest addtime first.
     */
    private void getChatList() {
        Logger.i("chatMessagetest","getChatList");
        try {
            String sql = "select * from t_chatToUserRecorder where belong_uid = ? and is_contacts = ? and (sfrz = 1 or sprz = 1)order by addtime desc ";
            List<ChatToUserRecorder> chatToUserRecorders = chatToUserRecorderDAO.rawQuery(sql, new String[]{ getUserInfo().getUid(), ""});
            // Both indicators are stopped before the result is checked, so the spinner ends even
            // when the result is empty or missing.
            recyclerview_message.loadMoreComplete();
            recyclerview_message.refreshComplete();
            // An empty or null result leaves the adapter's previous rows on screen.
            if (chatToUserRecorders == null || Common.empty(chatToUserRecorders)) {
            } else {
                String isvip = getUserInfo().getResources().getIs_svip();
                boolean vip = false;
                // The VIP flag is true only for the exact string "1", and null or any other value
                // gives false.
                if (isvip != null && isvip.equals("1")) {
                    vip = true;
                }
                adapter.setChatToUserRecorderData(chatToUserRecorders,vip);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }




    @Override
    public void onDestroyView() {
        // Removing message 1 keeps the insert listener from being registered after the view is
        // gone.
        mHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Event(R.id.notact)
    private void ongonggaoClick(View v){
    }
    //右上角调设置界面
    @Event(R.id.add)
    private void onAddClick(View v) {
        getActivity().startActivity(new Intent(getActivity(), MessageSetActivity.class));
    }


    /**
     * Only what == 1 is handled. It installs a listener that reloads the list when the service
     * reports an inserted message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (null != messagemanager) {
                            messagemanager.getMessageBinder().setOnMessageInsertListener(new MessageService.OnMessageInsertListener() {
                                @Override
                                public void OnMessage(ChatMessage chatMessage, boolean isNotify) {
                                    Logger.i("chatMessagetest","chatMessage22222222222222222222="+chatMessage.toString());
                                    // The list is reloaded only for notifying inserts, and only
                                    // while the fragment still has a view.
                                    if (isNotify && getView() != null)
                                    getChatList();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;

            }
            return false;
        }
    });




    /**
     * This deletes every contact record belonging to the user, then the messages sent by the user
     * and those received by the user, both limited to oid "0". Last, it posts an empty string on
     * TAG_XIANSHINUMBER. Local DAO instances are used here, and the list itself is not reloaded by
     * this method.
     */
    private void deleterecode(){
        try {
            ChatMessageImpl chatMessageDao = new ChatMessageImpl(getActivity());
            ChatToUserRecorderImpl chatToUserRecorderDAO = new ChatToUserRecorderImpl(getActivity());
            String deleteRecordersSql = "delete FROM t_chatToUserRecorder WHERE belong_uid = ? ";
            // Each step runs separately; an exception skips the remaining deletes and the event
            // and is logged.
            chatToUserRecorderDAO.rawQuery(deleteRecordersSql, new String[]{ getUserInfo().getUid()});

            String deleteSentSql = "delete from t_chatMessage where from_uid = ? and oid=?";
            chatMessageDao.rawQuery(deleteSentSql, new String[]{getUserInfo().getUid(), "0"});

            String deleteReceivedSql = "delete from t_chatMessage where to_uid = ? and oid=?";
            chatMessageDao.rawQuery(deleteReceivedSql, new String[]{getUserInfo().getUid(), "0"});

            EventBus.getDefault().post("","TAG_XIANSHINUMBER");
        }catch (Exception e){
            Logger.i("chatMessagetest","deleterecode error="+e.toString());
        }
    }

    /**
     * Any post tagged TAG_MSG or tag_refresh_source reloads the list, and the string payload is
     * ignored.
     */
    @Subscriber(tag = "TAG_MSG")
    private void rec_fresh(String s) {
        Logger.i("chatMessagetest","chatMessage3333333333333333333333333333333333333333333");
        getChatList();
    }

    @Subscriber(tag = "tag_refresh_source")
    private void onRefreshSource(String s) {
        getChatList();
    }
}
