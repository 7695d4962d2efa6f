/*
 * Shows the paged, pull-to-refresh list of votes for one discussion; the discussion id comes from
 * the did intent extra and is sent with every request to voteList. Pull-to-refresh resets page to
 * 1, and reaching the last row schedules the next page one second later. Each response clears
 * isLoading and the spinner, replaces the rows on page one and appends them on later pages. A
 * failed request for a later page moves page back, so the same page is asked for next time.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.TouPiaoListAdapter;
import com.belbetro.xiaozhenai.entity.TaoLun_TouPiao;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 讨论投票列表
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class TaoLun_TouPiaoActivity extends Base_ActionBarActivity {
    /**
     * 下拉刷新
     */
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private TouPiaoListAdapter adapter;
    /**
     * The adapter is built on this same list, so rows added here and followed by notify calls are
     * what the RecyclerView shows.
     */
    private List<TaoLun_TouPiao> voteList = new ArrayList<>();

    /**
     * Set when the scroll listener schedules a page and cleared by any response, which keeps
     * scrolling from scheduling a second page while one is pending.
     */
    boolean isLoading;
    /**
     * Page number for the next request, starting at 1; refresh resets it, the delayed scroll task
     * raises it and a failed later page lowers it again.
     */
    int page = 1;
    /**
     * Replaced in onCreate by the did extra and sent as did on every request.
     */
    String discussId = "";

    /**
     * 获取列表数据
     */
    public void loadVotes() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // The page this request asked for, kept so the callback can tell whether page has changed
        // since.
        final int requestPage = page;
        params.add("did", discussId);
        String url = "https://api.server.example/voteList";
        new HttpRequest(this, url, params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // Example: scrolling raises page to 3 and the request fails, so page still equals
                // requestPage and drops back to 2, and the next scroll asks for 3 again. If a
                // refresh has meanwhile reset page to 1, the requestPage test skips the rollback,
                // and page > 1 keeps it from going below 1.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                switch (msg.what) {
                    case 0:
                        String str = msg.getData().getString("data");
                        LogUtil.debug("voteList", "data=" + str);
                        // An empty data string ends here and keeps the current rows, even on page
                        // one.
                        if (TextUtils.isEmpty(str)) return;
                        // Page one replaces the list, so a refresh drops the earlier pages before
                        // the new rows go in.
                        if (page == 1) {
                            voteList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Type type = new TypeToken<List<TaoLun_TouPiao>>() {
                        }.getType();
                        ArrayList<TaoLun_TouPiao> list = new Gson().fromJson(str, type);
                        // An empty parsed page changes neither the rows nor the load state.
                        if (list != null && list.size() > 0) {
                            // A page of fewer than 10 rows counts as the last (state 2), and a
                            // full page keeps state 1.
                            if (list.size() < 10) adapter.setLoadState(2);
                            else adapter.setLoadState(1);
                            int startPosition = voteList.size();
                            voteList.addAll(list);
                            // New rows are reported as a range that starts at the old size, with
                            // the payload "刷新".
                            adapter.notifyItemRangeChanged(startPosition, list.size(), "刷新");
                            int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a refresh, the list scrolls back to the top unless the first
                            // row is already fully visible.
                            if (page == 1 && position != 0) recyclerView.smoothScrollToPosition(0);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("投票");

        Intent intent = getIntent();
        // Read before the first loadVotes call at the end of onCreate, so every request carries
        // this id.
        discussId = intent.getStringExtra("did");
        //下拉刷新
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Pulling down always restarts from page one; it does not check isLoading.
                loadVotes();
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads more only when the last adapter row is visible, that row is not position 0
                // and more than five votes are held.
                if (lastPosition != 0 && lastPosition + 1 == adapter.getItemCount() && voteList.size() > 5) {
                    if (!isLoading) {
                        isLoading = true;
                        // The next page is requested one second later, and page is incremented
                        // inside the delayed task, which is what requestPage captures.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadVotes();
                            }
                        }, 1000);
                    }
                }
            }
        });
        //通过适配器加载界面
        adapter = new TouPiaoListAdapter(this, voteList, 1);
        // The adapter is set before the first loadVotes call, since the response callback and the
        // scroll listener both use it.
        recyclerView.setAdapter(adapter);
        loadVotes();
    }
}
