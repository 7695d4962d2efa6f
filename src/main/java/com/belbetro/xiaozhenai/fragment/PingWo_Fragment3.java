/*
 * Shows a paged list of evaluation entries fetched from the server, with pull-to-refresh,
 * load-more on scroll and an empty-state panel. Page 1 is requested on first load, on a pull, or
 * when a TAG_PINGWO event carries 3. Later pages are scheduled once the last adapter position is
 * visible. The scroll listener and the response callback share page, isLoading and loveList. The
 * callback dereferences adapter and swipeRefreshLayout, so no request may answer before
 * onViewCreated has injected the views and created the adapter.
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
import com.belbetro.xiaozhenai.adapter.LoveAdapter;
import com.belbetro.xiaozhenai.entity.Love_YinXiang;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述 评价我的列表页面
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview2)
public class PingWo_Fragment3 extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_NoResource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_NoResource;
    @ViewInject(R.id.tv_no)
    private TextView tv_NoResource;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private LoveAdapter adapter;

    /**
     * Set by the scroll listener when it schedules a page and cleared in every response callback,
     * so further scrolls do not queue another load-more until an answer arrives. Pull-to-refresh
     * does not check it.
     */
    boolean isLoading;
    private List<Love_YinXiang> loveList = new ArrayList<>();
    /**
     * The 1-based page sent with the next request. The scroll listener increments it, refresh
     * paths reset it to 1, and a failed load-more rolls it back.
     */
    int page = 1;

    /**
     * Only the value 3 reloads from page 1; any other number is ignored.
     */
    @Subscriber(tag = "TAG_PINGWO")
    private void pingwo(int num) {
        switch (num) {
            case 3:
                page = 1;
                loadData();
                break;
        }
    }

    //分页获取评价数据
    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Snapshot of the requested page, so the callback can tell whether a refresh or another
        // load-more changed page while this request was in flight.
        final int requestPage = page;
        params.add("num", "40");
        new HttpRequest(getActivity(), "https://api.example/evaluateList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more that is still current gives its page back. If a page 3
                // request fails while page is still 3, page becomes 2, and the next scroll asks
                // for 3 again. If a pull reset page to 1 in the meantime, page no longer equals
                // requestPage and nothing changes.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String info = msg.getData().getString("data");
                    LogUtil.log("praiseList", "data=" + info);
                    if (!TextUtils.isEmpty(info)) {
                        // A first-page answer replaces the list instead of appending to it. The
                        // clear only happens when the body is non-empty, so a failed refresh keeps
                        // the old entries on screen.
                        if (page == 1) {
                            loveList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<Love_YinXiang> yinXiangList = gson.fromJson(info, new TypeToken<List<Love_YinXiang>>() {
                        }.getType());
                        LogUtil.log("praiseList", "zanwos=" + (yinXiangList == null ? 0 : yinXiangList.size()));
                        if (yinXiangList != null && yinXiangList.size() > 0) {
                            // A page shorter than the 40 requested sets load-more state 2, and a
                            // full page sets 1. For example, 40 items give 1 and 12 items give 2.
                            if (yinXiangList.size() < 40)
                                adapter.setLoadMoreState(2);
                            else
                                adapter.setLoadMoreState(1);
                            ll_NoResource.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // The new entries take positions count_before onward. With 40 existing
                            // and 12 new entries, positions 40 to 51 are notified with the payload
                            // "刷新".
                            int count_before = loveList.size();//更新之前的数量
                            loveList.addAll(yinXiangList);
                            adapter.notifyItemRangeChanged(count_before, yinXiangList.size(), "刷新");
                        } else {
                            // Reached when the body parses to null or to an empty array.
                            updateEmptyState();
                        }
                    }
                }
            }
        });
    }

    /**
     * When no entries are held at all, the list is hidden and the "印象" empty panel is shown.
     * Otherwise the list stays, load-more state 2 is set, and the range from the last entry is
     * refreshed so the adapter redraws its end.
     */
    private void updateEmptyState() {
        if (loveList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_NoResource.setVisibility(View.VISIBLE);
            Constants.showNoResource(iv_NoResource, tv_NoResource, "印象");
        } else {
            adapter.setLoadMoreState(2);
            adapter.notifyItemRangeChanged(loveList.size() - 1, loveList.size(), "刷新");
        }
    }

    /**
     * Resetting to page 1 makes the first answer clear loveList before filling it.
     */
    @Override
    protected void onFirstLoad() {
        page = 1;
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initNoResourceView(ll_NoResource, iv_NoResource, 1);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);//下拉刷新样式

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });


        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决item刷新闪烁
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = lm.findLastVisibleItemPosition();
                // Fires only when the final adapter position is visible, that position is not 0,
                // and more than 5 entries are loaded, so a short or empty list never pages.
                if (lastVisiblePosition != 0 && lastVisiblePosition + 1 == adapter.getItemCount() && loveList.size() > 5) {//显示更多或无更多数据
                    if (!isLoading) {//不在加载中才加载
                        isLoading = true;
                        // page is incremented only inside the runnable, 1000 ms after the trigger,
                        // and then the request is sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadData();
                            }
                        }, 1000);
                    }
                }
            }
        });
        // The adapter receives loveList, which the response callback clears and appends to before
        // each notify.
        adapter = new LoveAdapter(getActivity(), loveList);
        recyclerView.setAdapter(adapter);
    }
}
