/*
 * Shows quote entries of type 1 in a padded vertical list, loaded page by page from the server.
 * Page 1 is requested at the end of onViewCreated once the adapter exists, and again on a pull or
 * resetAndLoad. Later pages load when the final adapter position scrolls into view. The scroll
 * listener and the response callback share page and isLoading. The callback stops the spinner,
 * clears isLoading and rolls page back after a failed load-more.
 */
package com.belbetro.xiaozhenai.fragment;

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
import com.belbetro.xiaozhenai.adapter.QuoteAdapter;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述 引用页面-1-列表
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class YinYong_Fragment1 extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private QuoteAdapter adapter;

    /**
     * True from the moment a load-more is scheduled until a response arrives. Pulls and
     * resetAndLoad ignore it.
     */
    boolean isLoading;
    private List<YinYong> quotes = new ArrayList<>();
    int page = 1;

    //从第一页重新加载
    public void resetAndLoad() {
        page = 1;
        loadQuotes();
    }

    public void loadQuotes() {

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Lets the callback roll page back only while page still equals this request's page. A
        // failed page 2 request with page still 2 sets it to 1; if a pull has already reset page
        // to 1, nothing changes.
        final int requestPage = page;
        params.add("type", "1");
        new HttpRequest(getActivity(), "https://api.example/quoteModel", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String info = msg.getData().getString("data");
                    LogUtil.log("quoteModel", "data=" + info);
                    if (!TextUtils.isEmpty(info)) {
                        // Page 1 replaces the list, but only when the server returned a non-empty
                        // body.
                        if (page == 1) {
                            quotes.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<YinYong> pageQuotes = gson.fromJson(info, new TypeToken<List<YinYong>>() {
                        }.getType());
                        if (pageQuotes != null && pageQuotes.size() > 0) {
                            // No page size is sent. A page with fewer than 10 entries sets
                            // load-more state 2, and 10 or more sets 1.
                            if (pageQuotes.size() < 10)
                                adapter.setLoadMoreState(2);
                            else
                                adapter.setLoadMoreState(1);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            int count_before = quotes.size();//更新之前的数量
                            quotes.addAll(pageQuotes);
                            // New rows go after the existing ones. With 10 existing and 7 new
                            // quotes, rows 10 to 16 are inserted. An empty page adds nothing and
                            // leaves the state unchanged.
                            adapter.notifyItemRangeInserted(count_before, pageQuotes.size());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing; loading starts from onViewCreated instead.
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

        // Adds 8 dp of padding on every side, converted to pixels.
        int d = dp2px(8);//px
        recyclerView.setPadding(d, d, d, d);
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决item刷新闪烁
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The manager is a FullyLinearLayoutManager. The cast accepts it because it was
                // assigned as a LinearLayoutManager.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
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
        adapter = new QuoteAdapter(getActivity(), quotes);
        recyclerView.setAdapter(adapter);
        // Requested after setAdapter, because the callback notifies the adapter.
        loadQuotes();
    }
}
