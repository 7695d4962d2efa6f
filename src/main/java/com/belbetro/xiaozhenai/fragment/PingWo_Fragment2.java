/*
 * Shows the paged scoring list for type 2 in a RecyclerView inside a SwipeRefreshLayout, with a
 * no-resource view when nothing loads. onViewCreated, pull-to-refresh, and a "TAG_PINGWO" event
 * carrying 2 each reset pageNumber to 1 and call loadData, while the scroll listener raises it
 * after a 1 s delay. loadData sends ucode, page, type and a page size of 10. Its callback parses
 * the JSON array with Gson, sets the adapter load state from the page size and appends the rows at
 * once. The loading flag and pageNumber are shared by all these paths, and a failed later page is
 * rolled back.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.PingWoAdapter;
import com.belbetro.xiaozhenai.entity.Love_PingWo;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评我列表（type为2）
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class PingWo_Fragment2 extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private PingWoAdapter adapter;
    /**
     * Rows shown so far across all loaded pages; a page-1 result clears it and each later page
     * appends to it.
     */
    private List<Love_PingWo> items = new ArrayList<>();

    /**
     * True from the moment a scroll-triggered load is scheduled until any response callback runs;
     * refresh and events leave it unchanged.
     */
    boolean loading;
    /**
     * 1-based page to request next; refresh, events, scrolling and failures all change it.
     */
    int pageNumber = 1;

    /**
     * Called when a response parses to no rows: an empty list is replaced by the no-resource view,
     * while a list that already has rows gets load state 2 and is rebound from its last row with
     * the "刷新" payload.
     */
    private void showEmptyState() {
        if (items.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_noresource.setVisibility(View.VISIBLE);
            Constants.showNoResource(iv_no,tv_no,"评我",2);
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(items.size()-1,items.size(),"刷新");
        }
    }

    /**
     * 收到type为2的刷新通知时重新加载第一页
     */
    @Subscriber(tag = "TAG_PINGWO")
    private void onPingWoEvent(int type){
        // The event is shared by tag, and only type 2 reloads this list from page 1; other types
        // are ignored here.
        if (type == 2) {
            pageNumber = 1;
            loadData();
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", pageNumber + "");
        // Captured so the callback can tell whether pageNumber changed while the request was in
        // flight.
        final int requestPage = pageNumber;
        params.add("type", "2");
        params.add("number", "10");
        new HttpRequest(getActivity(), "https://api.example/scoringList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared on every result, whatever its outcome, so scrolling can schedule the
                // next page again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Undoes a failed later page only while pageNumber is still the requested one;
                // page 2 failing returns it to 1, so the next scroll asks for page 2 again.
                if (msg.what != 0 && pageNumber == requestPage && pageNumber > 1) pageNumber--;
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtil.log("scoringList", "data=" + data);
                    // An empty body returns before the list is cleared, so the rows already shown
                    // stay.
                    if (TextUtils.isEmpty(data))
                        return;
                    // Page 1 replaces the list before parsing, so an empty first page leads to the
                    // no-resource view.
                    if (pageNumber == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    final ArrayList<Love_PingWo> list = gson.fromJson(data, new TypeToken<List<Love_PingWo>>() {
                    }.getType());
                    if (null == list || list.size() <= 0) {// 判断是否有结果
                        showEmptyState();
                        return;
                    }
                    // Fewer than the requested 10 rows marks the last page; 3 rows gives state 2,
                    // and exactly 10 gives state 1 so paging continues.
                    if (list.size() < 10){// 最后一页
                        adapter.setLoadState(2);
                    }else {
                        adapter.setLoadState(1);
                    }

                    ll_noresource.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    // Rows are appended immediately; with 30 rows shown and 4 new ones the
                    // notified range is positions 30 to 33.
                    int rangeStart = items.size();
                    items.addAll(list);
                    adapter.notifyItemRangeChanged(rangeStart, list.size(), "刷新");

                    //第一页时滚动回顶部
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Only a page-1 result scrolls back to the top, and only when position 0 is
                    // not already fully visible.
                    if (pageNumber == 1 && position != 0)
                        recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * 初始化recyclerview、swipeRefreshLayout
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNoResourceView(ll_noresource, iv_no, 1);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 and leaves the loading flag as it is.
                pageNumber = 1;
                loadData();
            }
        });

        // The scroll listener and loadData cast the layout manager to LinearLayoutManager, which
        // this subclass satisfies.
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        //关闭item变化动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        //滑动到底部加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判读滑动到最后一个位置
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                // Pages only when the last adapter position is visible and not 0 and more than 5
                // rows are loaded, so a short first page stops paging by scrolling.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        // Set at once so that scroll events during the 1 s delay and the request
                        // do not schedule more loads.
                        loading = true;
                        //延时1秒加载下一页
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // Raised inside the delayed task, so loadData captures the new
                                // page as requestPage.
                                pageNumber++;
                                loadData();
                            }
                        };
                        handler.postDelayed(runnable, 1000);
                    }
                }
            }
        });

        // Passes the same 2 that loadData sends as the request type, and must run before loadData
        // because the callback uses the adapter.
        adapter = new PingWoAdapter(getActivity(), items, 2);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * Nothing loads here; the first request is made at the end of onViewCreated.
     */
    @Override
    protected void initData() {
    }

}
