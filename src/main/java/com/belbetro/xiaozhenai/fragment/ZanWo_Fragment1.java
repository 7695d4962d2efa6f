/*
 * Shows the user's received praise as a paged list from praiseList with type 1 and 10 rows per
 * page, inside a pull-to-refresh RecyclerView. When there is nothing to show, a no-content view
 * takes its place. onViewCreated prepares the empty view, the listeners and the adapter over
 * items, then loads page 1. A refresh sets page back to 1, and scrolling to the bottom loads the
 * next page after one second. Each response replaces items on page 1 or appends to them otherwise.
 * When a page comes back empty, showEmpty chooses between the no-content view and the end-of-list
 * state.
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
import com.belbetro.xiaozhenai.adapter.ZanWoAdapter;
import com.belbetro.xiaozhenai.entity.Love_ZanWo;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我收到的赞
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class ZanWo_Fragment1 extends BaseFragment {
    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noResourceImage;
    @ViewInject(R.id.tv_no)
    private TextView noResourceText;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private ZanWoAdapter adapter;
    /**
     * The adapter is given this same list, which is only changed in place, so notifications line
     * up with its contents.
     */
    private List<Love_ZanWo> items = new ArrayList<Love_ZanWo>();
    int page = 1;

    /**
     * Runs when a response page holds no rows. With no items, the list is hidden and the
     * no-content view is shown. Otherwise the adapter gets load state 2 and its trailing rows are
     * redrawn.
     */
    private void showEmpty() {
        if (items.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            AppConfig.showEmptyView(noResourceImage, noResourceText, "赞我");
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(items.size() - 1, items.size(), "刷新");
        }
    }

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
        params.add("type", "1");
        // The requested page size of 10 is also the full-page threshold checked below.
        params.add("number", "10");
        new HttpRequest(getActivity(), "https://api.app.example/praiseList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Cleared on every response so the scroll listener can schedule the next page
                // again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Undoes a failed later page so the next scroll retries it; page 2 failing returns
                // page to 1. If a refresh already set page to 1, page differs from requestPage and
                // nothing changes.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String response = msg.getData().getString("data");
                    LogUtil.log("praiseList", "data=" + response);
                    if (!TextUtils.isEmpty(response)) {
                        // Page 1 replaces the list. If the new page is empty, showEmpty then sees
                        // zero items and shows the no-content view.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ArrayList<Love_ZanWo> zanwos = new Gson().fromJson(response, new TypeToken<List<Love_ZanWo>>() {
                        }.getType());
                        LogUtil.log("praiseList", "zanwos=" + (zanwos == null ? 0 : zanwos.size()));
                        if (zanwos != null && zanwos.size() > 0) {
                            // 不足一页说明没有更多数据
                            if (zanwos.size() < 10) {
                                // Fewer than the 10 requested rows sets load state 2, while
                                // exactly 10 sets state 1.
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                            // A non-empty page brings the list back into view in case showEmpty
                            // hid it earlier.
                            noResourceLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // Appended rows start at the old size. With 10 items and 4 new ones,
                            // positions 10 to 13 are notified.
                            int positionStart = items.size();
                            items.addAll(zanwos);
                            adapter.notifyItemRangeChanged(positionStart, zanwos.size(), "刷新");
                        } else {
                            showEmpty();
                        }
                    }
                }
            }
        });
    }

    /**
     * True from scheduling a next-page load until its response arrives, so further scrolling
     * cannot queue more loads.
     */
    boolean loading;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the no-content views before any response can show them.
        initNoResourceView(noResourceLayout, noResourceImage, 1);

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

        LinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations rebinds notified rows without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        // 滑到列表底部时延迟加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Pages only when the last adapter position is visible, is not 0, and more than 5
                // items are loaded.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        loading = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised when the delayed runnable runs, one second after
                                // the scroll.
                                page++;
                                loadData();
                            }
                        }, 1000);
                    }
                }
            }
        });

        // Created before the first load so the response callback always has an adapter.
        adapter = new ZanWoAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        loadData();
    }
}
