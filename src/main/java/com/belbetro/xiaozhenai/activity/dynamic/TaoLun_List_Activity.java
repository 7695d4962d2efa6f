/*
 * Shows a paged, pull-to-refresh list of discussions. With no uid intent extra it loads every
 * discussion; when the extra is present it loads from the participate endpoint for that user.
 * loadList, the refresh listener and the scroll listener share page, isLoading and topicList.
 * Refreshing resets page to 1, reaching the last row advances it after a one-second delay, and
 * each response clears isLoading and the refresh spinner. A first-page response replaces the rows
 * and later pages are appended, with the adapter's load state recording whether a short last page
 * has been seen.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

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
import com.belbetro.xiaozhenai.adapter.TaoLunListAdapter;
import com.belbetro.xiaozhenai.entity.TaoLun_List;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 讨论列表
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview_taolun_list)
public class TaoLun_List_Activity extends Base_ActionBarActivity {
    /**
     * 下拉刷新
     */
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private TaoLunListAdapter adapter;
    /**
     * The adapter is built on this same list, so changes here followed by notify calls are what
     * the RecyclerView shows.
     */
    private List<TaoLun_List> topicList = new ArrayList<>();

    /**
     * Set when the scroll listener schedules the next page and cleared by any response, so
     * scrolling schedules no second page while one is pending.
     */
    boolean isLoading;
    /**
     * Page number sent with each request, starting at 1; refresh resets it and the delayed scroll
     * task increments it just before loading.
     */
    int page = 1;
    /**
     * Taken from the uid extra; null or empty selects discussList, and any other value selects
     * participate and is sent as uid.
     */
    String userId;

    @Event(R.id.publish_taolun)
    private void onPublishClick(View v) {
        openActivity(Public_TaoLun_Activity.class);
    }

    /**
     * 获取列表数据
     */
    public void loadList() {

        // Parameters are rebuilt on each call from the current page and userId.
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");

        String url;
        if (userId == null || userId.equals("")) {
            url = "https://api.server.example/discussList";
        } else {
            url = "https://api.server.example/participate";
            params.put("uid", userId);
        }
        new HttpRequest(this, url, params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Both are reset before the result is checked, so a failed request also stops the
                // spinner and lets scrolling schedule another page.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 0:
                        String str = msg.getData().getString("data");
                        LogUtil.debug("discussList", "data=" + str);
                        // An empty data string ends here and leaves the current rows as they are,
                        // even on page one.
                        if (TextUtils.isEmpty(str)) return;
                        // Page one replaces the list, so a refresh drops the earlier pages before
                        // the new rows go in.
                        if (page == 1){
                            topicList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Type type = new TypeToken<List<TaoLun_List>>(){}.getType();
                        ArrayList<TaoLun_List> list = new Gson().fromJson(str, type);
                        LogUtil.debug("discussList", "str=" + (list == null ? 0 : list.size()));
                        if (list != null && list.size() > 0) {
                            // A page of fewer than 10 rows counts as the last (state 2), and a
                            // full page keeps state 1; e.g. pages of 10 and then 4 rows end with
                            // state 2 after 14 items.
                            if (list.size() < 10) adapter.setLoadState(2);
                            else adapter.setLoadState(1);
                            // New rows are reported as a range that starts at the old size, with
                            // the payload "刷新".
                            int startPosition = topicList.size();
                            topicList.addAll(list);
                            adapter.notifyItemRangeChanged(startPosition, list.size(), "刷新");
                            int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a refresh, the list scrolls back to the top unless the first
                            // row is already fully visible.
                            if (page==1 && position!=0) recyclerView.smoothScrollToPosition(0);
                        } else {
                            // A null or empty page marks the list as finished and redraws it.
                            adapter.setLoadState(2);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("讨论专区");
        userId = getIntent().getStringExtra("uid");
        //下拉刷新
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling down always restarts from page one; it does not check isLoading.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadList();
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads more only when the last adapter row is visible, that row is not position 0
                // and more than five items are held. Example: 10 items and an adapter count of 11
                // trigger it once position 10 is visible.
                if (lastPosition != 0 && lastPosition + 1 == adapter.getItemCount() && topicList.size() > 5) {
                    if (!isLoading) {
                        isLoading = true;
                        // The next page is requested one second later, and page is incremented
                        // inside the delayed task rather than when it is scheduled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadList();
                            }
                        }, 1000);
                    }
                }
            }
        });
        //通过适配器加载界面
        adapter = new TaoLunListAdapter(this, topicList, 1);
        // The adapter is set before the first loadList call, since the response callback and the
        // scroll listener both use it.
        recyclerView.setAdapter(adapter);
        loadList();
    }

}
