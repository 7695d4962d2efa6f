/*
 * Shows a paged visitor list, requested with type 2, in a RecyclerView inside a
 * SwipeRefreshLayout, and switches to a no-resource view when nothing loads. onViewCreated sets up
 * pull-to-refresh and a scroll listener, creates the adapter and requests page 1. Both triggers
 * change pageNumber and then call loadData. loadData's callback parses the JSON array with Gson,
 * sets the adapter footer state from the page size, and appends the rows after a 300 ms delay. The
 * loading flag stops the scroll listener from scheduling another page until a response arrives,
 * and pageNumber is rolled back when a later page fails.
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
import com.belbetro.xiaozhenai.adapter.KanWoAdapter;
import com.belbetro.xiaozhenai.entity.Love_KanWo;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 看我
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class KanWo_Fragment2 extends BaseFragment {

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

    private KanWoAdapter adapter;
    /**
     * Rows shown so far across all loaded pages; a page-1 result clears it and each later page
     * appends to it.
     */
    private List<Love_KanWo> items = new ArrayList<>();

    /**
     * True from the moment the scroll listener schedules a next-page load until any response
     * callback runs; pull-to-refresh never sets it.
     */
    boolean loading;
    /**
     * 1-based page to request next; the refresh, scroll and failure paths all change it.
     */
    int pageNumber = 1;

    /**
     * Handles a response with no rows: with nothing loaded it swaps the list for the no-resource
     * view, otherwise it sets footer state 2, the same state a short last page gets, and rebinds
     * from the last loaded row with the "刷新" payload.
     */
    private void showEmptyState() {
        if (items.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_noresource.setVisibility(View.VISIBLE);
            Constants.showNoResource(iv_no,tv_no,"看我",2);
        } else {
            adapter.setFooterState(2);
            adapter.notifyItemRangeChanged(items.size()-1,items.size(), "刷新");
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", pageNumber + "");
        // Captured so the callback can tell whether pageNumber moved while the request was in
        // flight.
        final int requestPage = pageNumber;
        params.add("type", "2");
        params.add("number", "10");
        new HttpRequest(getActivity(), "https://api.example/visitor", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared on every result, success or failure, so the scroll listener can schedule
                // the next page again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtil.log("visitor", "data=" + data);
                    // An empty body returns before anything is cleared, so a refresh that gets no
                    // body keeps the old rows.
                    if (TextUtils.isEmpty(data))
                        return;
                    // Page 1 replaces the list, and the old rows are dropped before parsing, so an
                    // empty first page ends in the no-resource view.
                    if (pageNumber == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    // Declared final because the delayed Runnable below appends it.
                    final ArrayList<Love_KanWo> list = gson.fromJson(data, new TypeToken<List<Love_KanWo>>() {
                    }.getType());
                    if (null == list || list.size() <= 0) {// 判断是否有结果
                        showEmptyState();
                        return;
                    }
                    // A page shorter than the requested 10 counts as the last one; 7 rows gives
                    // state 2, while exactly 10 gives state 1 and leaves paging open.
                    if (list.size() < 10){// 最后一页
                        adapter.setFooterState(2);
                    }else {
                        adapter.setFooterState(1);
                    }
                    adapter.setMode(2);

                    ll_noresource.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    //延时300毫秒加载数据
                    final Handler handler2 = new Handler();
                    // The append runs 300 ms later on the thread that created the Handler, and
                    // rangeStart is read at that moment; with 20 rows shown and 10 new ones it
                    // notifies positions 20 to 29.
                    Runnable runnable2 = new Runnable() {
                        public void run() {
                            int rangeStart = items.size();
                            items.addAll(list);
                            adapter.notifyItemRangeChanged(rangeStart, list.size(), "刷新");
                        }
                    };
                    handler2.postDelayed(runnable2, 300);

                    //第一页时滚动回顶部
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // The first visible position is read before the delayed append runs; only a
                    // page-1 result scrolls to the top, and only when position 0 is not already
                    // fully visible.
                    if (pageNumber == 1 && position != 0)
                        recyclerView.smoothScrollToPosition(0);
                } else if (pageNumber == requestPage && pageNumber > 1) {
                    // A failed later page is undone only if pageNumber is still the requested
                    // page; page 3 failing sets it back to 2, so the next scroll asks for 3 again,
                    // while a failed page 1 stays at 1.
                    pageNumber--;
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

        // The scroll listener and loadData cast the layout manager to LinearLayoutManager, and
        // this subclass satisfies that cast.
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
                // Loads more only when the last adapter position is visible, that position is not
                // 0, and more than 5 rows are loaded, so a first page of 5 or fewer rows never
                // pages by scrolling.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        // Set at once so that scroll events during the 1 s delay and the request
                        // do not queue more loads.
                        loading = true;
                        //延时1秒加载下一页
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // pageNumber is raised inside the delayed task, so loadData
                                // captures the raised value as requestPage.
                                pageNumber++;
                                loadData();
                            }
                        };
                        handler.postDelayed(runnable, 1000);
                    }
                }
            }
        });

        // The adapter has to exist before loadData, because its callback calls the adapter.
        adapter = new KanWoAdapter(getActivity(), items);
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
