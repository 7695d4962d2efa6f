/*
 * Shows quote entries of type 2 in a two-column grid, loaded page by page from the server with
 * pull-to-refresh. onViewCreated wires the refresh and scroll listeners, creates the adapter, then
 * requests page 1. A pull requests page 1 again. Showing the last adapter position schedules the
 * next page one second later. The scroll listener and the response callback share page and
 * isLoading; the callback clears isLoading, stops the spinner and gives back the page number of a
 * failed load-more.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.QuoteGridAdapter;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述 引用页面-2-网格
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview1)
public class YinYong_Fragment2 extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private QuoteGridAdapter adapter;

    /**
     * Stops the scroll listener from scheduling another page until a response clears it.
     */
    boolean isLoading;
    private List<YinYong> quotes = new ArrayList<>();
    /**
     * The 1-based page sent with each request; reset to 1 by a pull.
     */
    int page = 1;

    public void loadQuotes() {

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Snapshot used by the callback to tell whether page still refers to this request.
        final int requestPage = page;
        params.add("type", "2");
        new HttpRequest(getActivity(), "https://api.example/quoteModel", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // If a page 4 request fails while page is still 4, page drops to 3, so the next
                // scroll asks for 4 again. After a pull has set page to 1, nothing is rolled back.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String info = msg.getData().getString("data");
                    LogUtil.log("quoteModel", "data=" + info);
                    if (!TextUtils.isEmpty(info)) {
                        // A first-page answer with a non-empty body replaces the grid's contents.
                        if (page == 1) {
                            quotes.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<YinYong> pageQuotes = gson.fromJson(info, new TypeToken<List<YinYong>>() {
                        }.getType());
                        if (pageQuotes != null && pageQuotes.size() > 0) {
                            // A page with fewer than 10 entries sets load-more state 2, and 10 or
                            // more sets 1.
                            if (pageQuotes.size() < 10)
                                adapter.setLoadMoreState(2);
                            else
                                adapter.setLoadMoreState(1);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            int count_before = quotes.size();//更新之前的数量
                            quotes.addAll(pageQuotes);
                            // Cells are inserted after the existing ones. With 20 existing and 4
                            // new quotes, positions 20 to 23 are inserted.
                            adapter.notifyItemRangeInserted(count_before, pageQuotes.size());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing; the first request is sent from onViewCreated.
     */
    @Override
    protected void onFirstLoad() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);//下拉刷新样式

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadQuotes();
            }
        });

        // Each grid row holds two adapter positions.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);//通过GridLayout实现网格布局
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决item刷新闪烁
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = lm.findLastVisibleItemPosition();
                // Triggers only when the last adapter position other than 0 is visible and more
                // than 5 quotes are loaded.
                if (lastVisiblePosition != 0 && lastVisiblePosition + 1 == adapter.getItemCount() && quotes.size() > 5) {//显示更多或无更多数据
                    if (!isLoading) {//不在加载中才加载
                        isLoading = true;
                        // page advances only when the runnable runs, 1000 ms after the trigger.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadQuotes();
                            }
                        }, 1000);
                    }
                }
            }
        });
        adapter = new QuoteGridAdapter(getActivity(), quotes);
        recyclerView.setAdapter(adapter);
        // Sent after setAdapter, because the callback notifies the adapter.
        loadQuotes();
    }
}
