/*
 * Lists the user's blacklist from the notLike endpoint, ten entries per page. Pull-to-refresh
 * reloads page 1, and scrolling to the last item loads the next page after a one-second delay.
 * page, loading and pageHandler are shared by the scroll listener, the refresh listener and the
 * response callback: loading blocks repeat triggers until a response arrives, and a failed later
 * page rolls page back. Entries leave the list through the adapter's remove callback or a
 * TAG_FINDLOVE_SHOUCANF event, and an empty list swaps the RecyclerView for the empty-state
 * layout.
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
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.NoLike;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.IntCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview)
public class Setting_HeiMingDanActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyIcon;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private FullyLinearLayoutManager layoutManager;
    private List<NoLike> blacklist = new ArrayList<>();
    private BlacklistAdapter adapter;

    /**
     * Page to request next; 1-based, and incremented just before a scroll-triggered load.
     */
    int page = 1;
    /**
     * Set when a scroll load is scheduled and cleared by every response, so only one scroll load
     * is queued at a time.
     */
    boolean loading;
    /**
     * Holds the delayed next-page runnable so a refresh can cancel it.
     */
    private Handler pageHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("黑名单");

        //暂无数据界面设置
        shezhiwushuju(emptyIcon);

        //下拉刷新按钮颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping a pending next-page load stops it from bumping page after the reset to
                // 1.
                pageHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadBlacklist();
            }

        });

        //recyclerview开始
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        //recyclerview结束
        adapter = new BlacklistAdapter(Setting_HeiMingDanActivity.this, blacklist, new IntCallback() {
            @Override
            public void onResult(int position) {
                // The adapter reports the position it removed; the entry is dropped here, the rows
                // after it are renumbered, and the empty state shows once the last one is gone.
                blacklist.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, blacklist.size());
                if (blacklist.size() == 0) {
                    updateEmptyState();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //页面滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取分页数据
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                LogUtil.info("method_getlist", "lastVisibleItem=" + lastVisibleItem + "   adapter.getItemCount()=" + adapter.getItemCount());

                // Loads more only when the final adapter row is visible, the list holds more than
                // five entries and no load is pending.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && blacklist.size() > 5 && !loading) {
                    loading = true;
                    // The one-second delay runs on pageHandler so onRefresh can cancel it; page
                    // advances only when the runnable fires.
                    pageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadBlacklist();
                        }
                    }, 1000);
                }
            }
        });

        loadBlacklist();

    }

    @Subscriber(tag = "TAG_FINDLOVE_SHOUCANF")
    private void onFindLoveCollected(UserInfo user) {

        for (int i = 0; i < blacklist.size(); i++) {

            // Removes every entry with the posted uid; i-- rechecks the same index after the
            // shift. For example, matches at 2 and 3 are both removed, because the former entry 3
            // is examined again at index 2.
            if (blacklist.get(i).getUid().equals(user.getUid())) {
                blacklist.remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyDataSetChanged();
                i--;
            }
        }

        //更新空视图状态
        if (blacklist.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppCache.showEmptyState(emptyIcon, emptyText, "黑名单");
        }
    }

    /**
     * With entries left, sets adapter load state 2, the same state used when a page comes back
     * short, and refreshes the tail rows with the "刷新" payload.
     */
    private void updateEmptyState() {

        //更新空视图状态
        if (blacklist.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppCache.showEmptyState(emptyIcon, emptyText, "黑名单");
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(blacklist.size() - 1, blacklist.size(), "刷新");
        }
    }

    public void loadBlacklist() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Captures the page this request is for, so the failure branch can tell whether page
        // changed in the meantime.
        final int requestPage = page;
        // Page size 10; a reply shorter than this is treated as the last page.
        params.add("number", 10 + "");

        new HttpRequest(this, "https://app.example/notLike", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Reset for every response code so scrolling and refresh can request again.
                loading = false;
                refreshLayout.setRefreshing(false);
                // Only what == 0 updates the list. Other codes stop the refresh spinner, release
                // loading and roll back a failed next page.
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        LogUtil.info("notLike", "data=" + data);

                        // An empty data string leaves both the list and page unchanged.
                        if (!TextUtils.isEmpty(data)) {

                            // Page 1 replaces the list, which covers both the first load and a
                            // pull-to-refresh.
                            if (page == 1) {
                                blacklist.clear();
                                adapter.notifyDataSetChanged();
                            }


                            Gson gson = new Gson();
                            List<NoLike> list = gson.fromJson(data, new TypeToken<List<NoLike>>() {
                            }.getType());

                            //判断是否是最后一页
                            if (list != null && list.size() > 0) {

                                // A short page sets load state 2 and a full page sets state 1; for
                                // example, 7 entries give 2 and 10 give 1.
                                if (list.size() < 10) {
                                    adapter.setLoadState(2);
                                } else {
                                    adapter.setLoadState(1);
                                }
                                emptyLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);

                                // New rows are appended after the existing ones, and only that
                                // range is notified.
                                int positionStart = blacklist.size();
                                blacklist.addAll(list);
                                adapter.notifyItemRangeChanged(positionStart, list.size(), "刷新");
                            } else {
                                // An empty reply shows the empty layout when nothing is listed; on
                                // a later page it marks the end of the list instead.
                                updateEmptyState();
                            }
                        }
                        break;
                    default:
                        // Rolls back only if no refresh or other load moved page since the
                        // request. For example, a failed page 3 returns page to 2, so the next
                        // scroll asks for 3 again; page 1 never drops to 0.
                        if (page == requestPage && page > 1) {
                            page--;
                        }
                        break;
                }
            }
        });

    }

}
