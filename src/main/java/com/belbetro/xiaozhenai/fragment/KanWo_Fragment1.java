/*
 * Shows the "看我" visitor list as a paged RecyclerView with pull-to-refresh and scroll-triggered
 * load-more. loadVisitors sends the current page with type 1 and number 10, parses the response
 * into Love_KanWo rows with Gson and appends them to kan, the list the adapter reads. page is
 * shared state: refresh resets it to 1, the scroll listener increments it, and a failed later page
 * rolls it back. Responses for a page that is no longer current are dropped, and ishuapingduandiao
 * allows only one load-more at a time.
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
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class KanWo_Fragment1 extends BaseFragment {
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private KanWoAdapter mAdapter;
    /**
     * Shared with KanWoAdapter, so every change here must be followed by an adapter notify call.
     */
    private List<Love_KanWo> kan = new ArrayList<>();
    /**
     * Set when the scroll listener schedules the next page and cleared by each accepted response.
     */
    boolean ishuapingduandiao ;// 判断滑动条数 目的：判断加载更多
    int page = 1;//第几页


    private void noResource() {
        // With no rows at all, the list is swapped for the empty-state view. Otherwise the footer
        // goes to state 2, the end-of-list state that loadVisitors also uses for a short page.
        if (kan.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_noresource.setVisibility(View.VISIBLE);
            Constants.showNoResource(iv_no,tv_no,"看我", 1);
        } else {
            mAdapter.setFooterState(2);

            mAdapter.notifyItemRangeChanged(kan.size() - 1, kan.size(),"刷新");
        }
    }

    public void loadVisitors() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", "" + page);
        // page is captured at send time. If a refresh resets page to 1 while page 3 is in flight,
        // the page-3 response fails this check and is ignored.
        final int requestPage = page;
        params.add("type", "1");
        params.add("number", "10");
        new HttpRequest(getActivity(), "https://api.example/visitor", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (requestPage != page) {
                    return;
                }
                ishuapingduandiao = false;
                swipeRefreshLayout.setRefreshing(false);//停止刷新
                switch (msg.what) {
                    case 0://请求成功
                        // Posted on every successful response, before the data is checked.
                        EventBus.getDefault().post("以前用于消除消息列表看我的红点", "TAG_XIANSHINUMBER");

                        Bundle b = msg.getData();
                        final String data = b.getString("data");
                        LogUtil.log("visitor","data="+data);
                        // An empty data string changes nothing beyond stopping the spinner above.
                        if (!TextUtils.isEmpty(data)) {
                            // A first page replaces the rows instead of appending to them.
                            if (page == 1) {
                                kan.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Love_KanWo>>() {
                            }.getType();
                            final ArrayList<Love_KanWo> kanwo = gson.fromJson(data, type);

                            if (kanwo != null && kanwo.size() > 0) {
                                // A page shorter than the 10 rows requested counts as the last
                                // one. Exactly 10 keeps the footer in its more-to-load state 1.
                                if (kanwo.size() < 10) {//加载到底
                                    mAdapter.setFooterState(2);
                                } else {//没加载到底
                                    mAdapter.setFooterState(1);
                                }
                                mAdapter.setMode(1);

                                ll_noresource.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rangeStart is read inside the delayed task, so it is the
                                        // list size at the moment of insertion.
                                        int rangeStart = kan.size();
                                        kan.addAll(kanwo);
                                        mAdapter.notifyItemRangeChanged(rangeStart, kanwo.size(),"刷新");
                                    }
                                }, 300);

                                // After a first-page load, the list scrolls back to the top unless
                                // item 0 is already fully visible.
                                int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                                if (page == 1 && firstItem != 0) {
                                    mRecyclerView.smoothScrollToPosition(0);  //滑动到顶部
                                }
                            } else {
                                // An empty page shows the empty state if there are no rows yet, or
                                // the end-of-list footer if there are.
                                noResource();
                            }
                        }
                        break;
                    default:
                        // A failed later page rolls page back so the next load-more retries it.
                        // For example, if page 3 fails, page becomes 2 and the next scroll
                        // requests 3 again.
                        if (requestPage > 1) {
                            page = requestPage - 1;
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prepares the empty-state view before any data arrives.
        initNoResourceView(ll_noresource, iv_no, 1);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first page.
                page = 1;
                loadVisitors();
            }
        });

        LinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为纵向排列
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);   //item 确定的前提下，提高 RecyclerView 的效率
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);

        //recyclerview滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();//屏幕中可以看到的最后一条
                // Fires when the last visible position is the adapter's final item and more than 5
                // rows are loaded. The row check keeps a short list from triggering load-more.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == mAdapter.getItemCount() && kan.size() > 5) {
                    if (!ishuapingduandiao) {//上拉加载 执行一次
                        ishuapingduandiao = true;
                        // Waits one second, then advances page and loads it; the flag blocks
                        // repeats while this is pending.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page += 1;
                                loadVisitors();
                            }
                        }, 1 * 1000);
                    }
                }
            }
        });

        // The adapter wraps kan itself, so the appends made in loadVisitors show after each notify
        // call.
        mAdapter = new KanWoAdapter(getActivity(), kan);
        mRecyclerView.setAdapter(mAdapter);

        //加载数据
        loadVisitors();
    }

}
