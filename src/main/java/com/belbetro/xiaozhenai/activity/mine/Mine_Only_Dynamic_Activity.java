/*
 * Shows a paged, refreshable list of dynamic posts, optionally for one user, and keeps it in step
 * with delete, like, and reload events sent over the event bus. loadDynamics is the single loader:
 * callers first set page, then call it, and its callback either replaces the list (page 1) or
 * appends to it, choosing the adapter footer state from the page size. dynamicList is the same
 * list object handed to DongTaiAdapter, so every change to it is followed by a notify call.
 * isLoading is set by load-more and cleared by each response, so only one delayed load-more is
 * pending at a time.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.AudioCacheUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.PagingListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_life)
public class Mine_Only_Dynamic_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private DongTaiAdapter adapter;
    /**
     * Shared with the adapter, which receives this same list in onCreate. Replace its contents
     * rather than the reference, or the adapter stops seeing updates.
     */
    private List<DongTai> dynamicList = new ArrayList<>();
    /**
     * True from the moment a load-more is scheduled until any response arrives. onLoadMore ignores
     * scroll events while it is set.
     */
    boolean isLoading;
    /**
     * The page that the next or current request asks for. Callers change it before calling
     * loadDynamics, and a failed request rolls it back.
     */
    int page = 1;
    String uid;

    @Subscriber(tag = "TAG_DYNAMIC_DELETE_LIEBIAO")
    private void onDynamicDelete(String did) {
        // Removes every entry with a matching did. The i-- after a removal makes the loop revisit
        // the same index, which now holds the next item.
        for (int i = 0; i < dynamicList.size(); i++) {
            DongTai item = dynamicList.get(i);
            if (item.getDid().equals(did)) {
                dynamicList.remove(i);
                adapter.notifyItemRemoved(i);
                i--;
                adapter.notifyDataSetChanged();
                // Tops the list up when it gets short. For example, 8 items minus one deleted
                // leaves 7, so the next page is requested and appended.
                if (dynamicList.size() < 8) {
                    page++;
                    loadDynamics();
                }
            }
        }
    }

    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void onDynamicLikeChange(DongTai dynamic) {
        for (int i = 0; i < dynamicList.size(); i++) {
            DongTai item = dynamicList.get(i);
            if (item.getDid().equals(dynamic.getDid())) {
                // Copies only the like count and like flag onto the existing item. The "点赞"
                // payload lets the adapter do a partial rebind of that row.
                item.setGood(dynamic.getGood());
                item.setIs_good(dynamic.getIs_good());
                adapter.notifyItemRangeChanged(i, 1, "点赞");
            }
        }
    }

    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void onXiaoxiBuxihuan(String ucode) {
        page = 1;
        loadDynamics();
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginFresh(String loginCallback) {
        // Reloads from page 1 only when AppConfig.userSex is set and differs from the sex in the
        // stored user info.
        if (AppConfig.userSex != null && !AppConfig.userSex.equals("") && !AppConfig.userSex.equals(getUserInfo().getSex())) {
            page = 1;
            loadDynamics();
        }
    }

    /**
     * Builds the request from the current page and appends the response to dynamicList, or
     * replaces the list when page is 1. The footer state is then chosen from how many items came
     * back.
     */
    public void loadDynamics() {
        if (page == 1) {
            AudioCacheUtils.clear();
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Captures the page this request is for, because page may be changed by another caller
        // before the response arrives.
        final int requestPage = page;
        if (uid != null && !uid.equals("")) {
            params.put("uid", uid);
        }
        params.add("title", "");
        // The page size of 10 matches the "< 10" checks in the callback, which treat a shorter
        // page as the last one.
        params.add("number", "10");
        params.add("distance", "0");

        new HttpRequest(this, "https://app-server.example/DList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                Mine_Only_Dynamic_Activity.this.isLoading = false;
                refreshLayout.setRefreshing(false);
                // Rolls page back when a request past page 1 fails and nothing has moved page
                // since. For example, if page 3 fails, page returns to 2, so the next load-more
                // asks for page 3 again.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String str = msg.getData().getString("data");
                    LogUtil.log("DList", "data=" + str);
                    // An empty body returns early, leaving the list and footer as they were.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    // A page-1 response clears old items before appending, so both refresh and
                    // reload events replace the list.
                    if (requestPage == 1) {
                        dynamicList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<DongTai> pageItems = new Gson().fromJson(str, new TypeToken<List<DongTai>>() {
                    }.getType());
                    LogUtil.log("DList", "str=" + pageItems.size());
                    if (pageItems == null || pageItems.size() <= 0) {
                        updateFooter();
                    } else if (pageItems.size() < 10) {
                        if (pageItems.size() < 2) {
                            adapter.setFooterState(3);
                        } else {
                            adapter.setFooterState(2);
                        }
                        int oldSize = dynamicList.size();
                        dynamicList.addAll(pageItems);
                        adapter.notifyItemRangeChanged(oldSize, pageItems.size(), "刷新");
                    } else {
                        adapter.setFooterState(1);
                        int oldSize = dynamicList.size();
                        dynamicList.addAll(pageItems);
                        adapter.notifyItemRangeChanged(oldSize, pageItems.size(), "刷新");
                    }
                }
            }
        });
    }

    private void updateFooter() {
        // Sets footer state 3 when the list is empty. Otherwise it sets state 2 and refreshes the
        // rows from the last item onward so the footer redraws.
        if (dynamicList.size() == 0) {
            adapter.setFooterState(3);
        } else {
            adapter.setFooterState(2);
            adapter.notifyItemRangeChanged(dynamicList.size() - 1, dynamicList.size(), "刷新");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("动态");
        uid = getIntent().getStringExtra("uid");

        initRefreshView(refreshLayout, recyclerView, new PagingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadDynamics();
            }

            @Override
            public void onLoadMore() {
                // Loads more only when the last adapter position is on screen, the list holds more
                // than 5 items, and no load is pending. isLoading is set before the 1-second delay
                // so repeated scroll callbacks don't queue duplicate loads.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == 0
                        || lastVisibleItemPosition + 1 != adapter.getItemCount()
                        || dynamicList.size() <= 5
                        || isLoading) {
                    return;
                }
                isLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadDynamics();
                    }
                }, 1000);
            }
        });

        // The adapter must exist before the first loadDynamics call, because the response callback
        // and the event handlers all call into it.
        adapter = new DongTaiAdapter(this, dynamicList, "onlydynamic");
        recyclerView.setAdapter(adapter);
        loadDynamics();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resume(this, 0);
    }
}
