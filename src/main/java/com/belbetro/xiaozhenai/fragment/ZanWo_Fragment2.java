/*
 * Shows the items the user has praised as a paged list from praiseList with type 2 and 10 rows per
 * page, inside a pull-to-refresh RecyclerView. When the list is empty, a no-content view is shown
 * instead. onViewCreated prepares the views and the adapter over items, then loads page 1.
 * Refresh, scroll paging and the handling of each response work as follows: page 1 replaces items
 * and later pages append to them. Two event-bus handlers update that shared list in place, one for
 * deletions and one for like changes. Each asks for another page when fewer than 8 items remain.
 * onResume forwards the resume to the adapter.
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
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter2;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我赞过
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class ZanWo_Fragment2 extends BaseFragment {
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
    private DongTaiAdapter2 adapter;
    /**
     * The adapter is given this same list, and both the event handlers and the response callback
     * change it in place.
     */
    private List<DongTai> items = new ArrayList<DongTai>();
    int page = 1;

    /**
     * Runs when a response page holds no rows. With no items, the list is hidden for the
     * no-content view. Otherwise the adapter gets load state 2 and its trailing rows are redrawn.
     */
    private void showEmpty() {
        if (items.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            AppConfig.showEmptyView(noResourceImage, noResourceText, "我赞");
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(items.size() - 1, items.size(), "刷新");
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Event-bus handler keyed by did. It removes the matching entry and notifies the adapter. If
     * fewer than 8 items then remain, it raises page and requests more. For example, deleting one
     * of 8 items leaves 7, which triggers a load.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DELETE_LIEBIAO")
    private void onDynamicDeleted(String did) {
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getDid().equals(did)) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
                if (items.size() < 8) {
                    page = page + 1;
                    loadData();
                }
            }
        }
    }

    /**
     * Copies the good count and is_good flag from the event onto the entry with the same did, then
     * redraws the list. The same top-up applies here: fewer than 8 items raises page and loads
     * again.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void onDynamicLiked(DongTai dongTai) {
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getDid().equals(dongTai.getDid())) {
                items.get(position).setGood(dongTai.getGood());
                items.get(position).setIs_good(dongTai.getIs_good());
                adapter.notifyDataSetChanged();
                if (items.size() < 8) {
                    page = page + 1;
                    loadData();
                }
            }
        }
    }

    public void refresh() {
        page = 1;
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Kept so the callback can tell whether a refresh, a scroll or an event handler changed
        // page while this request was in flight.
        final int requestPage = page;
        params.add("type", "2");
        // The requested page size of 10 is also the full-page threshold checked below.
        params.add("number", "10");
        new HttpRequest(getActivity(), "https://api.app.example/praiseList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Cleared on every response so the scroll listener can schedule the next page
                // again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Undoes a failed later page so it is asked for again next time. If page 4 fails,
                // page returns to 3. Nothing is undone when page has moved on since the request.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String response = msg.getData().getString("data");
                    LogUtil.log("praiseList", "data=" + response);
                    if (!TextUtils.isEmpty(response)) {
                        // Page 1 replaces the list. If that page is empty, showEmpty sees zero
                        // items and shows the no-content view.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ArrayList<DongTai> wozans = new Gson().fromJson(response, new TypeToken<List<DongTai>>() {
                        }.getType());
                        LogUtil.log("praiseList", "wozans=" + (wozans == null ? 0 : wozans.size()));
                        if (wozans != null && wozans.size() > 0) {
                            // 不足一页说明没有更多数据
                            if (wozans.size() < 10) {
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
                            // Appended rows start at the old size. With 10 items and 10 new ones,
                            // positions 10 to 19 are notified.
                            int positionStart = items.size();
                            items.addAll(wozans);
                            adapter.notifyItemRangeChanged(positionStart, wozans.size(), "刷新");
                        } else {
                            showEmpty();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.log("onResume123", "onResume");
        // Relies on onViewCreated having built the adapter, which the fragment lifecycle runs
        // before onResume.
        adapter.onHostResume(getActivity());
        super.onResume();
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

        // Created before the first load so the response callback and the event handlers have an
        // adapter to notify.
        adapter = new DongTaiAdapter2(getActivity(), items);
        recyclerView.setAdapter(adapter);
        loadData();
    }
}
