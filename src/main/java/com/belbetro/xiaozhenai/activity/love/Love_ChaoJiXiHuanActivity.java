/*
 * Shows the users who sent a super like, as a paged two-column grid. loadSuperLikes fetches one
 * page of PAGE_SIZE items, keyed by the shared page counter. Pull to refresh resets the counter to
 * 1, and scrolling to the footer raises it. The loading and noMore flags keep the scroll listener
 * from asking again while a request runs or after a short page. Opening the page with a "touid"
 * extra first clears that chat row's unread count and asks the main screen to refresh its badge.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.ChaoJiXiHuanAdapter;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.entity.ChaoJiXiHuan;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 超级喜欢我的人：消息列表里 type 55 一行打开（extra "touid" 是那一行的 chatToUserId）。
 * 两列网格，每页 10 个，下拉刷新、滑到底加载下一页；非会员看到的是模糊头像（见 ChaoJiXiHuanAdapter）。
 */
@ContentView(R.layout.activity_love_chaojixihuan)
public class Love_ChaoJiXiHuanActivity extends Base_ActionBarActivity {
    /**
     * Used both as the request size and as the test for the last page: a page shorter than this
     * ends paging.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    private ChaoJiXiHuanAdapter adapter;
    private final List<ChaoJiXiHuan> items = new ArrayList<>();
    private int page = 1;
    private boolean loading = false;
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("超级喜欢");

        adapter = new ChaoJiXiHuanAdapter(this, screenWidth);
        adapter.setItems(items);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 头和脚占满一行，其余每项占一列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only normal items take one of the two columns; the header and footer types span
                // both.
                return adapter.getItemViewType(position) == ChaoJiXiHuanAdapter.TYPE_ITEM ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int last = layoutManager.findLastVisibleItemPosition();
                // 看到脚时加载下一页
                if (!loading && !noMore && items.size() >= PAGE_SIZE && last == adapter.getItemCount() - 1) {
                    // The page number goes up before the request is sent, and the failure branch
                    // steps it back.
                    page++;
                    loadSuperLikes();
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets only the page; noMore is worked out again from the reply.
                page = 1;
                loadSuperLikes();
            }
        });

        // 消息列表里这一行的未读数清零
        String touid = getIntent().getStringExtra("touid");
        if (!TextUtils.isEmpty(touid)) {
            new ChatToUserRecorderDao(this).execSql("update t_chatToUserRecorder set num = 0 " +
                    "WHERE chatToUserId = ? AND belong_uid = ?", new String[]{touid, getUserInfo2().getUid()});
            // The main screen subscribes to this tag and recounts its unread badge after the
            // database change above.
            EventBus.getDefault().post("超级喜欢红点", "TAG_XIANSHINUMBER");
        }

        loadSuperLikes();
    }

    private void loadSuperLikes() {
        loading = true;
        if (page > 1) {
            adapter.setFooterState(ChaoJiXiHuanAdapter.FooterState.LOADING);
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("page", page + "");
        params.add("number", PAGE_SIZE + "");
        new RequestHandler(this, "https://service.example/superLoveList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (msg.what != 0) {
                    // 失败时页码退回，下次滑动重试
                    if (page > 1) {
                        // If page 3 fails, page drops back to 2, so the next scroll at the footer
                        // asks for page 3 again.
                        page--;
                    }
                    adapter.setFooterState(ChaoJiXiHuanAdapter.FooterState.HIDDEN);
                    return;
                }
                String data = msg.getData().getString("data");
                LogUtils.info("superLoveList", "data=" + data);
                List<ChaoJiXiHuan> pageItems = null;
                if (!TextUtils.isEmpty(data)) {
                    pageItems = new Gson().fromJson(data, new TypeToken<List<ChaoJiXiHuan>>() {
                    }.getType());
                }
                if (page == 1) {
                    // The old list is cleared only once page 1 has come back, so it stays on
                    // screen until the new data arrives.
                    items.clear();
                }
                if (pageItems != null) {
                    items.addAll(pageItems);
                }
                // A reply with 7 items ends paging. Exactly 10 leaves paging open, so one more
                // request is made, which may return nothing.
                noMore = pageItems == null || pageItems.size() < PAGE_SIZE;
                adapter.setItems(items);
                // The "no more" footer appears only when there is something above it; an empty
                // result shows the empty view instead.
                adapter.setFooterState(noMore && !items.isEmpty()
                        ? ChaoJiXiHuanAdapter.FooterState.NO_MORE : ChaoJiXiHuanAdapter.FooterState.HIDDEN);
                if (items.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppCache.showEmptyState(emptyImage, emptyText, "超级喜欢");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
