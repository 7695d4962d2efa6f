/*
 * Shows a paged list of coin records. loadRecords sends page and num to the moneyRecord endpoint,
 * and its handler adds the parsed ShouYi items to the items list that IncomeAdapter renders.
 * Pull-to-refresh, scroll-to-bottom and login refresh all share the page and isLoading fields.
 * Setting page to 1 makes the next response clear the list, while the scroll listener increments
 * page behind the isLoading flag so that only one delayed request is queued at a time. A failed
 * response rolls page back, and an empty response either shows the empty-state view or ends
 * paging.
 */
package com.belbetro.xiaozhenai.activity.mine;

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
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.IncomeAdapter;
import com.belbetro.xiaozhenai.entity.ShouYi;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_shouyi)
public class Mine_JinBiListActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_noresource) private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no) private ImageView emptyImage;
    @ViewInject(R.id.tv_no) private TextView emptyText;
    @ViewInject(R.id.swipeRefreshLayout) private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview) private RecyclerView recyclerView;

    private IncomeAdapter adapter;
    private FullyLinearLayoutManager layoutManager;
    /**
     * The same list object is handed to IncomeAdapter, so every change to it here is followed by a
     * notify call on the adapter.
     */
    private List<ShouYi> items = new ArrayList<>();

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tag) {
        // Resetting to page 1 before loading makes the response clear the list, so a login refresh
        // replaces the records instead of appending to them.
        page = 1;
        loadRecords();
    }

    @Event(value = {R.id.layout_back})
    private void onBackClick(View view) {
        closeActivity();
    }


    /**
     * Runs when a page returns no records. If nothing is loaded yet, it hides the list and shows
     * the empty state; otherwise it sets load state 2, the same state used when a page comes back
     * with fewer than 10 items.
     */
    private void updateEmptyState()
    {
        if (items.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppUiHelper.showEmptyState(emptyImage, emptyText, "金币");
        }
        else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(items.size() - 1, items.size(), "刷新");
        }
    }

    /**
     * isLoading is set only by the scroll listener and cleared by every response, so it blocks
     * repeated page++ calls while a request is pending.
     */
    boolean isLoading;
    /**
     * page is a 1-based page number sent to the server and shared by the refresh, scroll and login
     * handlers.
     */
    int page = 1;
    /**
     * 加载金币记录
     */
    public void loadRecords()
    {
        // The page is captured at request time because a refresh can change page before the
        // response arrives, and the clear and rollback decisions use this copy.
        final int requestPage = page;
        RequestParams para = new RequestParams();
        para.add("ucode", getUserToken());
        para.add("page", requestPage + "");
        // The request asks for 15 rows per page, but the handler treats any response with fewer
        // than 10 rows as the last page.
        para.add("num", "15");
        new RequestHandler(this, "https://api.example/moneyRecord", para, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {

                // These are reset before msg.what is checked, so any response, success or failure,
                // ends the loading state and stops the spinner.
                isLoading = false;
                refreshLayout.setRefreshing(false);

                switch (msg.what) {

                    case 0:
                        String json = msg.getData().getString("data");
                        if (!TextUtils.isEmpty(json))
                        {
                            // Only a first-page response clears the list, which is how a refresh
                            // replaces the records rather than appending to them.
                            if (requestPage == 1) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                            }

                            ArrayList<ShouYi> arrayList = new Gson().fromJson(json, new TypeToken<List<ShouYi>>(){}.getType());
                            if (arrayList != null && arrayList.size() > 0) {
                                // For example, 7 rows sets state 2 and 15 rows sets state 1.
                                if (arrayList.size() < 10)
                                    adapter.setLoadState(2);
                                else
                                    adapter.setLoadState(1);

                                emptyLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);

                                // New rows are notified from the old size onward: with 15 rows
                                // held and 15 returned, the range starts at 15 with a count of 15.
                                int startIndex = items.size();
                                items.addAll(arrayList);
                                adapter.notifyItemRangeChanged(startIndex, arrayList.size(), "刷新");

                                // 首页滑到顶部
                                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                if (page == 1 && lastPosition != 0)
                                    recyclerView.smoothScrollToPosition(0);
                            }
                            else {
                                // An empty array covers both an empty first page and running past
                                // the last page, and updateEmptyState tells the two apart by the
                                // current list size.
                                updateEmptyState();
                            }
                        }
                        break;
                    default:
                        // A failed page is rolled back so the next scroll retries it, but only if
                        // page has not moved since the request and is above 1. For example, a
                        // failure on page 3 sets page to 2, and the next scroll asks for page 3
                        // again.
                        if (page == requestPage && page > 1)
                            page--;
                        break;
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("金币记录");

        // 数据上方的图片
        shezhiwushuju(emptyImage);

        // 设置下拉进度条颜色
        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);

        // 设置swiperefreshlayout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRecords();
            }
        });

        // 设置recyclerview
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // 取消item改变的动画效果
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        adapter = new IncomeAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // 监听RecyclerView是否滑动到底部
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                // More loading starts only when the last visible row is the adapter's last row, is
                // not row 0, and more than 5 records are already held.
                if (lastVisibleItem !=0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!isLoading) {
                        isLoading = true;
                        // isLoading is set before the one-second delay, so scroll events during
                        // the delay and the request that follows do not queue another page++.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadRecords();
                            }
                        }, 1000);
                    }
                }
            }
        });

        // The first load uses the field's initial value of page 1, so it also clears any previous
        // rows.
        loadRecords();
    }
}
