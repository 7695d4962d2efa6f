/*
 * Shows a paged list of quote items from the quoteModel endpoint with type 3 in a pull-to-refresh
 * RecyclerView. onViewCreated sets up the swipe and scroll listeners, builds the adapter over the
 * shared items list, and asks for page 1. A pull-to-refresh or a call to refresh sets page back to
 * 1. Reaching the bottom of the list raises page after a one-second delay. Each response clears
 * items when page is 1, appends the parsed page, and sets the adapter's load state from the page
 * size.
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
import com.belbetro.xiaozhenai.adapter.YinYongAdapter;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class YinYong_Fragment3 extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private YinYongAdapter adapter;
    /**
     * The adapter is handed this same list, and it is only changed in place with clear and addAll,
     * so the adapter always reads the current rows.
     */
    private List<YinYong> items = new ArrayList<YinYong>();
    /**
     * One-based page sent with the next request. Scrolling raises it, a refresh sets it back to 1,
     * and a failed later page lowers it again.
     */
    int page = 1;

    @Override
    protected void lazyLoad() {

    }

    public void refresh() {
        page = 1;
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Kept so the callback can tell whether a refresh or another scroll changed page while
        // this request was in flight.
        final int requestPage = page;
        params.add("type", "3");
        new HttpRequest(getActivity(), "https://api.app.example/quoteModel", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Cleared on every response, whether it succeeded or failed, so the scroll
                // listener can schedule the next page again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Rolls back a failed page so the next scroll retries it. If page 3 fails, page
                // returns to 2 and the next scroll asks for 3 again. If a refresh set page to 1
                // meanwhile, page no longer equals requestPage and nothing is undone.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String response = msg.getData().getString("data");
                    LogUtil.log("quoteModel", "data=" + response);
                    if (!TextUtils.isEmpty(response)) {
                        // Page 1 replaces the list, so the old rows are removed before the new
                        // page is appended.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ArrayList<YinYong> pageQuotes = new Gson().fromJson(response, new TypeToken<List<YinYong>>() {
                        }.getType());
                        if (pageQuotes != null && pageQuotes.size() > 0) {
                            LogUtil.log("quoteModel", "zanwos=" + pageQuotes.size());
                            // 不足一页说明没有更多数据
                            if (pageQuotes.size() < 10) {
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // New rows start at the old size. With 20 items and 10 new ones,
                            // positions 20 to 29 are notified.
                            int positionStart = items.size();
                            items.addAll(pageQuotes);
                            adapter.notifyItemRangeChanged(positionStart, pageQuotes.size(), "刷新");
                        } else {
                            LogUtil.log("quoteModel", "zanwos=11111111111111");
                            // An empty or null page adds no rows and only sets load state 2 before
                            // a full redraw.
                            adapter.setLoadState(2);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set when a next-page load is scheduled and cleared when its response arrives, so further
     * scrolling cannot queue more loads.
     */
    boolean loading;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        // Pads every side of the list by 8 dp, converted to pixels.
        int p = dpToPx(8.0F);
        recyclerView.setPadding(p, p, p, p);
        LinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, rows notified through notifyItemRangeChanged are rebound
        // without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        // 滑到列表底部时延迟加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Pages only when the last adapter position is on screen, that position is not 0,
                // and more than 5 items are loaded. A short or empty list therefore never pages on
                // its own.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        loading = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised only when the delayed runnable runs, not at
                                // scroll time.
                                page++;
                                loadData();
                            }
                        }, 1000);
                    }
                }
            }
        });

        // Created after the listeners but before the first load, so the response callback always
        // finds an adapter.
        adapter = new YinYongAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        loadData();
    }

}
