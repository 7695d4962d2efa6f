/*
 * Shows the current user's locally stored contact chat records, newest first. Pull-to-refresh and
 * load-more both rerun the same full query, so there is no paging. A non-empty result replaces the
 * adapter's data, while an empty result leaves the list as it was.
 */
package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.MessageBoxAdapter;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.util.Common;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * VIP消息盒子
 */
@ContentView(R.layout.fresh_box_listview)
public class MessageBoxActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private XRecyclerView recyclerview_system;
    private MessageBoxAdapter adapter;
    /**
     * Created in initWidgets before the first query, which method_getList depends on.
     */
    private ChatToUserRecorderImpl chatToUserRecorderDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("VIP消息盒子");
        initWidgets();
        set_swip_back();
    }

    private void initWidgets() {
        chatToUserRecorderDAO = new ChatToUserRecorderImpl(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_system.setLayoutManager(layoutManager);
        recyclerview_system.setRefreshProgressStyle(22);
        recyclerview_system.setLaodingMoreProgressStyle(7);
        recyclerview_system.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                method_getList();
            }

            @Override
            public void onLoadMore() {
                method_getList();
            }
        });

        adapter = new MessageBoxAdapter(this);
        recyclerview_system.setAdapter(adapter);

        method_getList();
    }

    private void method_getList() {
        // Matches rows whose belong_uid is the current user's uid and whose is_contacts is "1",
        // sorted by addtime descending.
        List<ChatToUserRecorder> chatbox = chatToUserRecorderDAO.rawQuery("SELECT * FROM t_chatToUserRecorder WHERE belong_uid = ? and is_contacts = ? ORDER BY addtime desc", new String[]{getUserInfo().getUid(), "1"});

        // Both indicators are stopped before the emptiness check, so they end even when no rows
        // come back.
        recyclerview_system.loadMoreComplete();
        recyclerview_system.refreshComplete();
        if (chatbox != null && !Common.empty(chatbox)) {
            adapter.setData(chatbox);
            adapter.notifyDataSetChanged();
        }
    }
}
