/*
 * Shows the user's blacklist as a paged list with pull-to-refresh, loading ten rows per request.
 * loadBlacklist sends the token and the current page, and its callback either replaces the list
 * (page 1) or appends to it. The callback also sets the adapter's load state from the row count.
 * Scrolling to the end raises page and loads again after a one-second delay, guarded by the
 * loading flag. Rows leave the list through the adapter's removal callback or the
 * TAG_FINDLOVE_SHOUCANF event, and an empty list switches to the empty-state layout.
 */
package com.belbetro.xiaozhenai.activity.setting;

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
import com.belbetro.xiaozhenai.adapter.BlacklistAdapter;
import com.belbetro.xiaozhenai.entity.NoLike;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类介绍：黑名单
 */
@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class Setting3_BlacklistActivity extends Base_ActionBarActivity {

    /**
     * Removes every row whose uid equals data. The i-- after a removal rechecks the element that
     * shifted into slot i. Example: [A, B, B] with data B removes index 1, then steps back and
     * removes the new index 1, leaving [A].
     */
    @Subscriber(tag = "TAG_FINDLOVE_SHOUCANF")
    private void unBlock(String data) {
        for (int i = 0; i < blacklist.size(); i++) {
            if (blacklist.get(i).getUid().equals(data)) {
                blacklist.remove(i);

                blacklistAdapter.notifyItemRemoved(i);
                blacklistAdapter.notifyDataSetChanged();
                i--;
            }
        }

        // The empty view is shown only when the list becomes empty; removing some rows leaves the
        // list visible.
        if (blacklist.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppCache.showEmptyState(emptyImage, emptyText, "黑名单");
        }
    }

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyImage;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView blacklistRecyclerView;
    private FullyLinearLayoutManager layoutManager;
    private BlacklistAdapter blacklistAdapter;

    private List<NoLike> blacklist = new ArrayList<>();
    /**
     * page is 1-based: 1 means a fresh load that replaces the list, and higher values append.
     */
    int page = 1;
    /**
     * Holds the delayed page loads queued by the scroll listener, so a refresh can cancel them.
     */
    private Handler handler = new Handler();

    /**
     * Shared by the empty-page response and the removal callback. Empty means the empty-state
     * layout; otherwise the adapter is set to load state 2, the same state used for a short last
     * page, and the tail is rebound.
     */
    private void refreshBlacklistView() {
        if (blacklist.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppCache.showEmptyState(emptyImage, emptyText, "黑名单");
        } else {
            blacklistAdapter.setLoadState(2);
            blacklistAdapter.notifyItemRangeChanged(blacklist.size() - 1, blacklist.size(), "刷新");
        }
    }

    /**
     * Set before a scroll-triggered load is queued and cleared when any response arrives. This
     * stops onScrolled, which fires many times per scroll, from queuing more than one request.
     */
    boolean loading;

    public void loadBlacklist() {

        //请求参数
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("page", page + "");
        params.add("number", "10");

        new RequestHandler(this, "https://datingapp.example/notLike", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {//收到返回信息

                // Cleared on failure as well as success, so a failed load does not block later
                // scroll loads.
                loading = false;

                refreshLayout.setRefreshing(false);

                // what == 0 is the success case; on failure only the page number is rolled back.
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String dataStr = data.getString("data");
                    LogUtils.info("notLike", "data=" + dataStr);

                    // An empty data string changes nothing, so even a page-1 refresh keeps the old
                    // rows in that case.
                    if (!TextUtils.isEmpty(dataStr)) {
                        // Clearing only on page 1 makes a pull-to-refresh replace the list, while
                        // later pages extend it.
                        if (page == 1) {
                            blacklist.clear();
                            blacklistAdapter.notifyDataSetChanged();
                        }

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<NoLike>>() {
                        }.getType();
                        List<NoLike> pageRows = gson.fromJson(dataStr, listType);

                        if (pageRows != null && pageRows.size() > 0) {

                            // Ten matches the "number" sent in the request, so a shorter page
                            // means no more rows. Example: 23 entries arrive as 10, 10 and 3, and
                            // only the third sets state 2.
                            if (pageRows.size() < 10) {
                                blacklistAdapter.setLoadState(2);
                            } else {
                                blacklistAdapter.setLoadState(1);
                            }

                            emptyLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);

                            // The old size is the first new position, so only the appended range
                            // is rebound.
                            int i = blacklist.size();
                            blacklist.addAll(pageRows);
                            blacklistAdapter.notifyItemRangeChanged(i, pageRows.size(), "刷新");
                        } else {
                            // A page that parses to no rows ends the paging. Example: a page-3
                            // request after exactly 20 rows returns [] and sets state 2, while an
                            // empty page 1 on an empty list shows the empty layout.
                            refreshBlacklistView();
                        }
                    }

                } else if (page > 1) {
                    // A failed page is requested again on the next scroll.
                    page--;
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titleText.setText("黑名单");

        shezhiwushuju(emptyImage);

        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops any queued page++ load so it cannot run after the page has been reset to
                // 1.
                handler.removeCallbacksAndMessages(null);
                page = 1;
                loadBlacklist();
            }
        });


        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blacklistRecyclerView.setLayoutManager(layoutManager);

        blacklistRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) blacklistRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        blacklistRecyclerView.setHasFixedSize(true);//item大小固定
        blacklistAdapter = new BlacklistAdapter(this, blacklist, new IntCallback() {
            @Override
            public void onResult(int position) {
                // The size check guards against a removal callback arriving when the list is
                // already empty.
                if (blacklist.size() > 0) {
                    blacklist.remove(position);

                    blacklistAdapter.notifyItemRemoved(position);
                    // Rebinding from the removed position onward updates the positions the
                    // remaining rows were bound with.
                    blacklistAdapter.notifyItemRangeChanged(position, blacklist.size());

                    if (blacklist.size() == 0) {
                        refreshBlacklistView();
                    }
                }

            }
        });
        blacklistRecyclerView.setAdapter(blacklistAdapter);

        blacklistRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个可见的ItemPosition
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                LogUtils.info("method_getlist", "lastVisibleItem=" + lastVisibleItem + "   adapter.getItemCount()=" + blacklistAdapter.getItemCount());
                // Three conditions must all hold: the last visible position is the adapter's final
                // item, it is not position 0, and more than five rows are loaded. Example: with 3
                // rows, scrolling to the bottom never requests page 2.
                boolean ifCondition = (lastVisibleItem != 0)
                        && ((lastVisibleItem + 1) == blacklistAdapter.getItemCount())
                        && blacklist.size() > 5;

                if (ifCondition) {
                    if (!loading) {
                        loading = true;

                        // The one-second delay lets the loading footer show before page is raised.
                        // The raise happens only when the runnable runs, so a refresh that cancels
                        // it leaves page at 1.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadBlacklist();
                            }
                        }, 1000);
                    }

                }
            }
        });

        // The first load uses page 1, so the list starts from a clear.
        loadBlacklist();
    }

}
