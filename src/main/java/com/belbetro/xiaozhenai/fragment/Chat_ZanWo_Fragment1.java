/*
 * Shows one page of either praise or comment items, chosen by the type value, and fills a
 * swipe-to-refresh list ten rows at a time. On view creation, type is read back from the
 * arguments, the refresh and scroll listeners are wired, and page 1 is loaded. The adapter is
 * given zanWoList; loadData appends each parsed page to that list and notifies the adapter of the
 * new range. Page, isLoading and the list are shared by the swipe, scroll and login-refresh paths,
 * and every response clears isLoading. When no rows have been loaded, the list is swapped for an
 * empty view.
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
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LoadingUtils;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 赞我、评论列表
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class Chat_ZanWo_Fragment1 extends BaseFragment {

    /**
     * type 2 selects the comment list and its endpoint. Any other value is treated as the praise
     * list, both here and in the empty-state text. It is kept in the arguments, so a page that
     * the system restores through the no-argument constructor shows the same list.
     */
    public Chat_ZanWo_Fragment1() {
    }

    /**
     * Keeps type in both the field and the arguments, so onViewCreated can read it back after the
     * fragment is recreated.
     */
    public Chat_ZanWo_Fragment1(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * These views are filled in by the xUtils injection annotations from the layout set by
     * ContentView.
     */
    @ViewInject(R.id.ll_noresource) private LinearLayout llNoResource;
    @ViewInject(R.id.iv_no) private ImageView ivNo;
    @ViewInject(R.id.tv_no) private TextView tvNo;
    @ViewInject(R.id.swipeRefreshLayout) private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview) private RecyclerView recyclerView;

    private ZanWoAdapter adapter;

    /**
     * Rows are only appended here or cleared on page 1, so the start of each added range is the
     * size just before adding.
     */
    private List<Love_ZanWo> zanWoList = new ArrayList<>();
    /**
     * One-based page number. Refresh and swipe set it to 1, and each scroll-triggered load adds 1.
     */
    int page = 1;
    int type = 1;  // 1、赞我 2、评论

    /**
     * Runs on a login-refresh event. It shows the hint again with code "7" for comments or "4" for
     * praise, and redraws every row only if the user is now VIP. Any exception is ignored,
     * including one thrown before the view or adapter exist.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String string) {
        try {
            if (type == 2)
                showNoVipHint(getView(), "7");
            else
                showNoVipHint(getView(), "4");

            if (getUserInfo().getIs_vip()) {
                LoadingUtils.dismiss();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called when a page comes back empty. With no rows loaded it hides the list and shows the
     * empty view; otherwise it keeps the rows and sets load state 2 on the last one.
     */
    private void showEmptyState() {
        if (zanWoList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            llNoResource.setVisibility(View.VISIBLE);
            if (type == 2)
                AppConfig.showEmptyView(ivNo, tvNo, "评论");
            else
                AppConfig.showEmptyView(ivNo, tvNo, "赞我");
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(zanWoList.size() - 1, zanWoList.size(), "刷新");
        }
    }

    /**
     * Resets to page 1, so the response clears the list before adding rows.
     */
    public void refresh() {
        page = 1;
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Saves the page this request asked for, so the response can tell whether page has moved
        // on since.
        final int requestPage = page;
        // The request's type parameter is always 1; praise and comments are told apart only by the
        // endpoint.
        params.add("type", 1 + "");
        params.add("number", 10 + "");

        String url;
        if (type == 2) {
            url = "https://api.example/dyComment";
        } else {
            url = "https://api.example/praiseList";
        }

        new HttpRequest(activity, url, params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                // Any response, successful or not, ends the in-flight state, which lets the next
                // scroll start another load.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // On failure, the page number is stepped back only if it is still the one
                // requested and above 1. For example, a failed page 3 leaves page at 2, so the
                // next scroll asks for page 3 again.
                if (message.what != 0 && page == requestPage && page > 1) page--;
                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    LogUtils.log("praiseList", "data=" + data);

                    if (!TextUtils.isEmpty(data)) {
                        // Only a first-page response clears the list, so a refresh replaces the
                        // rows while later pages append to them.
                        if (page == 1) {
                            zanWoList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        ArrayList<Love_ZanWo> zanwos = new Gson().fromJson(data, new TypeToken<List<Love_ZanWo>>() {}.getType());
                        // A JSON null body parses to null and is taken as an empty page.
                        if (zanwos == null) zanwos = new ArrayList<>();
                        LogUtils.log("praiseList", "zanwos=" + zanwos.size());

                        if (zanwos.size() > 0) {
                            // A page with fewer than the 10 rows requested sets load state 2; a
                            // full page sets state 1.
                            if (zanwos.size() < 10)
                                adapter.setLoadState(2);
                            else
                                adapter.setLoadState(1);

                            llNoResource.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // With 10 rows loaded and 10 new ones, the range notified is positions
                            // 10 to 19.
                            int start = zanWoList.size();
                            zanWoList.addAll(zanwos);
                            adapter.notifyItemRangeChanged(start, zanwos.size(), "刷新");
                        } else
                            showEmptyState();
                    }
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads type before anything else in this method uses it, so a restored fragment queries
        // the same endpoint.
        type = getArguments().getInt("type");
        super.onViewCreated(view, savedInstanceState);
        if (type == 2)
            showNoVipHint(view, "7");
        else
            showNoVipHint(view, "4");
        initNoResourceView(llNoResource, ivNo, 1);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling down reloads from page 1, just as refresh does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //解决局部刷新闪烁问题
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                //  滑到最后一项时加载下一页
                if (lastVisibleItem != 0 && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    // Paging needs more than 5 loaded rows, so a short list reaching its last row
                    // does not request a next page.
                    if (zanWoList.size() > 5) {
                        //  当前没有正在加载的请求
                        if (!isLoading) {
                            // The flag is set before the one-second delay, so scroll events during
                            // the wait do not queue extra pages.
                            isLoading = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page += 1;
                                    loadData();
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });

        // The adapter is created after the scroll listener is added but before the first load. Its
        // response needs the adapter to exist.
        adapter = new ZanWoAdapter(activity, zanWoList, type);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * True from the moment a scroll-triggered load is scheduled until its response arrives.
     */
    boolean isLoading;


}
