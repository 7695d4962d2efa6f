/*
 * Shows a paged list of visitor records from a remote endpoint in a pull-to-refresh RecyclerView,
 * with an empty-state layout when nothing arrives. The page field drives both load paths.
 * Pull-to-refresh resets it to 1, and the scroll listener increments it after a one-second delay
 * once the last item is visible; each path then calls loadVisitors. The isLoading flag is set by
 * the scroll listener and cleared by every response, so only one load-more is queued at a time. A
 * TAG_LOGINFRESH subscriber shows or hides a hint view according to the user's examine value.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.adapter.LoveKanwoAdapter;
import com.belbetro.xiaozhenai.entity.Love_KanWo;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview_visiter)
public class Chat_KanWo_Fragment1 extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;

    @ViewInject(R.id.iv_no)
    private ImageView noImage;

    @ViewInject(R.id.tv_no)
    private TextView noText;


    @ViewInject(R.id.llnovip)
    private View llnovip;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private LoveKanwoAdapter adapter;
    /**
     * The same list instance is handed to the adapter in onViewCreated, so every change here must
     * be followed by an adapter notify call.
     */
    private List<Love_KanWo> kanWoList = new ArrayList<>();

    /**
     * 1-based page number sent to the server; it is stepped back when a later page fails.
     */
    int page = 1;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void initLoginView(String action) {
        // Only an examine value of "2" hides the hint view; any other value shows it.
        if (getUserInfo().getExamine().equals("2")) {
            llnovip.setVisibility(View.GONE);
        } else {
            llnovip.setVisibility(View.VISIBLE);
        }

    }

    @Event(value = {R.id.tv_nonext})
    private void onNoNextClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nonext:
                break;
        }
    }

    /**
     * Only the scroll listener sets this, and every response clears it, whether it succeeded or
     * failed.
     */
    boolean isLoading;

    /**
     * Called when a page arrives empty. With no records at all, the list is swapped for the
     * empty-state layout. Otherwise the footer is set to state 2 and the tail rows are redrawn so
     * the footer updates.
     */
    private void refreshDisplay() {
        // 看我页面
        if (kanWoList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            AppUiHelper.showEmptyState(
                    noImage,
                    noText ,
                    "看我");
        } else {
            adapter.setFooterState(2);
            adapter.notifyItemRangeChanged(kanWoList.size() - 1, kanWoList.size(), "刷新");
        }
    }

    //请求看我资源
    public void loadVisitors() {
        RequestParams params = new RequestParams();
        params.add("ucode", getToken());
        params.add("page", page + "");
        // Captured so the failure path can tell whether page changed after this request was sent,
        // for example when a pull-to-refresh reset it to 1.
        final int requestPage = page;
        params.add("type", "1");
        params.add("number", "10");
        new RequestHandler(activity, "https://service.example/visitor", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Cleared on every response so that scrolling can schedule the next page again.
                isLoading = false;
                //隐藏刷新
                swipeRefreshLayout.setRefreshing(false);
                // A what of 0 is the success path; any other value is handled as a failed load.
                if (msg.what == 0x0) {
                    EventBus.getDefault().post("看我红点", "TAG_XIANSHINUMBER");
                    String data = msg.getData().getString("data");
                    LogUtils.info("visitor", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        // 刷新操作,清除数据
                        if (page == 1) {
                            // The list is cleared only after a successful page-1 response, so the
                            // old rows stay visible if a refresh fails.
                            kanWoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<Love_KanWo> kanWosByData = new Gson().fromJson(data, new TypeToken<List<Love_KanWo>>() {
                        }.getType());
                        // The page size of 10 matches the number parameter. Fewer than 10 rows
                        // means the last page, so the footer goes to state 2; a full page sets
                        // state 1 because more may follow. For example, 7 rows on page 2 give
                        // state 2.
                        if (kanWosByData == null || kanWosByData.size() <= 0) {
                            refreshDisplay();
                        } else if (kanWosByData.size() < 10){
                            adapter.setFooterState(2);
                        } else {
                            adapter.setFooterState(1);
                        }



                        if (kanWosByData != null && kanWosByData.size() > 0) {
                            noResourceLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);

                            // Start index of the appended rows: with 10 rows held and 10 new ones,
                            // positions 10 to 19 are notified.
                            int currentSize = kanWoList.size();

                            kanWoList.addAll(kanWosByData);

                            adapter.notifyItemRangeChanged(currentSize ,kanWosByData.size(), "刷新");

                        }
                    }

                } else if (page == requestPage && page > 1) {
                    // A failed load-more steps the page back so the next scroll retries the same
                    // page. Nothing changes for page 1, or when page has moved since the request
                    // was sent.
                    page--;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showNoVipHint(view,"8");
        setHalfWidth(noImage);
        // 设定下拉圆圈的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        // 设置下拉监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the list before adding rows.
                page = 1;
                loadVisitors();
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // 解决动态更改item内容而产生的闪屏
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lastLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = lastLayoutManager.findLastVisibleItemPosition();
                // A last visible position of 0 means only the first row is the last one on screen,
                // so no further page is loaded.
                if (lastVisiblePosition == 0){
                    return;
                }
                // Loads more only when the final adapter item is visible and more than 5 records
                // are held; for example, with 11 adapter items, position 10 triggers it.
                if (lastVisiblePosition +  1== adapter.getItemCount() &&
                        kanWoList.size() > 5) {
                    // 加载更多操作,避免多次加载
                    if (!isLoading) {
                        isLoading = true;
                        // The Handler is created on the thread running the scroll callback. page
                        // is incremented only when the delay fires, one second later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                page++;
                                loadVisitors();
                            }
                        }, 1000);
                    }
                }
            }

        });


        // The adapter must be set before loadVisitors, because its response handler calls adapter
        // methods.
        adapter = new LoveKanwoAdapter(activity, kanWoList);
        recyclerView.setAdapter(adapter);
        loadVisitors();


    }
}
