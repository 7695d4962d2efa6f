/*
 * Shows system messages in chat order: newest page at the bottom, older pages pulled in at the
 * top. Each pull-to-refresh increments page and calls loadMessages, which prepends the returned
 * items to guanJiaList. The first page clears the list and then scrolls to the end. Later pages
 * keep roughly the same visible item. A failed request rolls page back, so the same page is asked
 * for again on the next pull.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting_HelpActivity;
import com.belbetro.xiaozhenai.adapter.GuanJiaListAdapter;
import com.belbetro.xiaozhenai.entity.GuanJia;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_love_guanjia)
public class Love_GuanJiaActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private FullyLinearLayoutManager layoutManager;
    private ArrayList<GuanJia> guanJiaList = new ArrayList<>();
    private GuanJiaListAdapter adapter;
    /**
     * One-based page of the request; 1 means the newest messages and a reload of the list.
     */
    private int page = 1;
    boolean isLoading;

    @Event(R.id.tv_message_gj)
    private void onHelpClick(View view){
        openActivity(Setting_HelpActivity.class);
    }

    /**
     * Posts ucode and the current page. The callback resets the refresh spinner, then merges the
     * parsed items into guanJiaList and adjusts the scroll position.
     */
    public void loadMessages() {
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("page",""+page);
        new HttpRequest(this, "https://api.example/systemMsg", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Reset on every response, including failures.
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Undoes the increment from onRefresh on failure: a failed page 3 returns page to
                // 2, so the next pull retries page 3. A failed page 1 stays at 1.
                if (msg.what != 0 && page > 1) page--;
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtil.d("systemMsg", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        // Page 1 replaces the list instead of adding to it, so a fresh load does
                        // not duplicate messages.
                        if (page == 1) {
                            guanJiaList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<GuanJia> items = gson.fromJson(data, new TypeToken<List<GuanJia>>() {
                        }.getType());
                        if (items != null && items.size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // Captured before the insertion, because prepending shifts every
                            // existing item down by items.size().
                            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            // Older messages are prepended to the list
                            guanJiaList.addAll(0, items);
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                // The 100 ms delay lets the layout pass finish first. With more
                                // than 5 messages the list stacks from the end; with fewer, it
                                // scrolls to the last index.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (guanJiaList.size() > 5) {
                                            layoutManager.setStackFromEnd(true);
                                        } else {
                                            recyclerView.scrollToPosition(guanJiaList.size() - 1);
                                        }
                                    }
                                },100);
                            } else {
                                // Keeps the reader near the same message: 10 prepended items with
                                // last visible position 4 scroll to position 13.
                                recyclerView.scrollToPosition(items.size() + lastVisibleItemPosition - 1);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("真爱管家");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull loads the next older page rather than reloading the current one.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page++;
                loadMessages();
            }
        });
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        adapter = new GuanJiaListAdapter(this,guanJiaList);
        recyclerView.setAdapter(adapter);
        loadMessages();
        // Posts a fixed string on TAG_XIANSHINUMBER each time the screen opens.
        EventBus.getDefault().post("以前用于消除消息列表系统消息的红点","TAG_XIANSHINUMBER");
    }
}
