/*
 * Fragment showing a paged list of Love_KanWo entries fetched from a visitor endpoint, with
 * pull-to-refresh and load-more on scroll. Pull-to-refresh resets page to 1. Scrolling to the last
 * item schedules page+1 after one second, guarded by the loading flag. Each response clears that
 * flag and stops the spinner. A successful response replaces the list on page 1 and appends on
 * later pages, and the footer state is set from the batch size. A failed response on a later page
 * steps page back so the same page is retried.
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
import com.belbetro.xiaozhenai.adapter.KanWoListAdapter;
import com.belbetro.xiaozhenai.entity.Love_KanWo;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class Chat_KanWo_Fragment1 extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noResourceImage;
    @ViewInject(R.id.tv_no)
    private TextView noResourceText;
    /**
     * Set when a delayed next-page load is scheduled and cleared at the start of every response,
     * so repeated scroll events cannot queue several loads at once.
     */
    boolean loading;
    private KanWoListAdapter kanWoAdapter;

    private List<Love_KanWo> kanWoList = new ArrayList<>();

    /**
     * After a login refresh, re-initialises the view. Only for a VIP user does it also dismiss any
     * DialogHelper dialog and redraw the list. Any exception, such as getView() returning null
     * after the view is gone, is caught and ignored.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String s) {
        try {
            initView(getView() , "2");
            if (getUserInfo().getIs_vip()) {
                DialogHelper.dismiss();
                kanWoAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view , "2");
        setEmptyView(noResourceLayout, noResourceImage, 1);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response handler clear the list before adding results.
                page = 1;
                loadVisitorList();
            }
        });
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations keeps rows from cross-fading when notifyItemRangeChanged
        // is called with a payload.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Triggers only when the adapter's last position is visible, that position is not
                // 0, and more than 5 entries are loaded. For example, with getItemCount() == 11,
                // it fires when lastVisibleItem is 10.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == (kanWoAdapter.getItemCount()) && kanWoList.size() > 5) {
                    // 此时是刷新状态
                    if (!loading) {
                        loading = true;
                        // The Handler is created on the UI thread inside the scroll callback, so
                        // the delayed load runs there after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                page++;
                                loadVisitorList();
                            }
                        }, 1000);
                    }
                }
            }
        });

        kanWoAdapter = new KanWoListAdapter(context, kanWoList , 1);
        recyclerView.setAdapter(kanWoAdapter);
        loadVisitorList();
    }

    /**
     * 1-based page index sent to the server; it is incremented before each load-more call and
     * decremented again if that call fails.
     */
    int page = 1;

    /**
     * Requests page "page" with 10 entries of type "1" for the current user's ucode. The result
     * arrives in onResponse, where msg.what == 0 means success.
     */
    public void loadVisitorList() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        params.add("type", "1");
        params.add("number", "10");
        new HttpRequest(context, "https://api.example/visitor", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    // Posted on every successful response, even when the data is empty.
                    EventBus.getDefault().post("看我红点", "TAG_XIANSHINUMBER");
                    String data = msg.getData().getString("data");
                    LogUtils.print("visitor", "data=" + data);
                    // An empty data string changes nothing: the list, footer and empty view stay
                    // as they were.
                    if (!TextUtils.isEmpty(data)) {
                        if (page == 1) {
                            kanWoList.clear();
                            kanWoAdapter.notifyDataSetChanged();
                        }
                        ArrayList<Love_KanWo> kanWos = new Gson().fromJson(data, new TypeToken<List<Love_KanWo>>() {
                        }.getType());

                        if (kanWos != null && kanWos.size() > 0) {
                            //数据小于固定数目 不能再滚动啦
                            // 通过修改 footer状态改变的位置
                            if (kanWos.size() < 10) {
                                kanWoAdapter.setLoadState(2);
                            } else {
                                kanWoAdapter.setLoadState(1);
                            }
                            //显示
                            kanWoAdapter.setFooterVisible(1);
                            noResourceLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            //为列表增加数据
                            int length = kanWoList.size();
                            kanWoList.addAll(kanWos);
                            kanWoAdapter.notifyItemRangeChanged(length, kanWos.size(), "刷新");
                        } else {
                            //没有更多的动态啦 只能岁月静好
                            showEmptyView();
                        }
                    }
                } else if (page > 1) {
                    // Stepping back undoes the increment made before the failed load-more, so the
                    // next scroll requests the same page again; on page 1 the index is left alone.
                    page--;
                }
            }
        });
    }

    //显示空界面
    private void showEmptyView() {
        // With nothing loaded, the list is swapped for the empty placeholder. Otherwise the
        // existing entries stay and the footer is switched to state 2 from the last item onward.
        if (kanWoList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            AppConfig.setEmptyContent(noResourceImage, noResourceText, "看我", 1);
        } else {
            kanWoAdapter.setLoadState(2);
            kanWoAdapter.notifyItemRangeChanged(kanWoList.size() - 1, kanWoList.size(), "刷新");
        }
    }

}
