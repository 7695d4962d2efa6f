/*
 * Shows the user's paged collection list, fetched from the collectList endpoint ten items at a
 * time into one shared items list that the CollectAdapter renders. A first-page load comes from
 * onCreate, the filter radio group, or a swipe refresh; each resets page to 1 and cancels any
 * pending load-more. Scrolling to the last row posts a delayed page++ and loadList. The page,
 * type, sort and loading fields are shared by these paths and the response callback, which appends
 * results or rolls the page back on failure.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.belbetro.xiaozhenai.adapter.CollectAdapter;
import com.belbetro.xiaozhenai.entity.Love_ShouCang;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 收藏列表
 */
@ContentView(R.layout.activity_love_shoucang)
public class Love_ShouCangActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private CollectAdapter adapter;

    /**
     * Set when a load-more is scheduled and cleared at the start of every response, so only one
     * delayed load-more can be pending at a time.
     */
    boolean loading;

    /**
     * Holds only the delayed load-more runnables, so removeCallbacksAndMessages(null) cancels them
     * without touching other handlers.
     */
    private final Handler loadMoreHandler = new Handler();

    @Event(R.id.iv_back)
    private void onBackClick(View v) {
        goBack();
    }

    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noResourceImage;
    @ViewInject(R.id.tv_no)
    private TextView noResourceText;


    @ViewInject(R.id.love_header_saixuan)
    private RadioGroup filterGroup;
    @ViewInject(R.id.pingwo_ping)
    private RadioButton pingButton;
    @ViewInject(R.id.pingwo_wo)
    private RadioButton woButton;

    private List<Love_ShouCang> items = new ArrayList<>();

    /**
     * Defaults type 2 and sort 1 match the pingwo_ping branch of the filter listener.
     */
    int page = 1, type = 2, sort = 1;

    /**
     * Runs when a page comes back empty. With no items at all it swaps the list for the no-data
     * view. Otherwise it sets load state 2 and refreshes the adapter from the last item onward.
     */
    private void showEmpty() {
        if (items.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noResourceLayout.setVisibility(View.VISIBLE);
            Constants.showNoData(noResourceImage, noResourceText, "喜欢", type);
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged(items.size() - 1, items.size(), "刷新");
        }
    }

    /**
     * Requests the page held in page for the current type. The response either replaces the list
     * (page 1) or appends to it.
     */
    public void loadList() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Captured so the callback can tell whether page has moved since this request was sent.
        final int requestPage = page;
        params.add("type", type + "");
        params.add("number", "10");

        new HttpRequest(this, "https://app.example/collectList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // On failure, undoes the page++ of a load-more so the same page is requested next
                // time. For example, a failed page 3 sets page back to 2, and the next scroll
                // increments it to 3 again. Page 1 is never decremented.
                if (msg.what != 0 && page == requestPage && page > 1) page--;
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");

                    LogUtil.log("scoringList", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.log("scoringList", "不为空");
                        // A first-page response replaces the old list instead of appending to it.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Gson gson = new Gson();
                        ArrayList<Love_ShouCang> pageItems = gson.fromJson(data, new TypeToken<List<Love_ShouCang>>() {}.getType());
                        LogUtil.log("scoringList", "str=" + (pageItems == null ? 0 : pageItems.size()));
                        if (pageItems != null && pageItems.size() > 0) {
                            // The page size is compared with the number 10 sent in the request. A
                            // short page sets load state 2 and a full one sets 1.
                            if (pageItems.size() < 10) {
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                            adapter.setShowType(sort);
                            noResourceLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            int oldCount = items.size();
                            items.addAll(pageItems);
                            // Only the newly appended range is refreshed. For example, 10 old
                            // items plus 7 new ones refresh positions 10 to 16.
                            adapter.notifyItemRangeChanged(oldCount, pageItems.size(), "刷新");
                            // The cast holds because onCreate installs a FullyLinearLayoutManager,
                            // which is a LinearLayoutManager.
                            int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a first-page load that is not already showing the top row, the
                            // list scrolls back to the start.
                            if (page == 1 && firstVisiblePos != 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        LogUtil.log("scoringList", "为空");
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusBarHelper.apply();

        initNoResourceView(noResourceLayout, noResourceImage, 1);

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pingwo_ping:
                        pingButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        woButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        type = 2;
                        sort = 1;
                        break;
                    case R.id.pingwo_wo:
                        woButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        pingButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        type = 1;
                        sort = 2;
                        break;
                }
                // Cancels any pending delayed page++ so it cannot fire after the page has been
                // reset to 1.
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadList();
            }
        });

        //设置刷新时动画的颜色，可以设置4个
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadList();
            }
        });

        LinearLayoutManager llm = new FullyLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);//设置固定大小
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//关闭条目变化的动画
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires only when the last visible position is the adapter's last item, is not
                // position 0, and more than 5 items are loaded.
                if (pos != 0 && pos + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        loading = true;
                        // The one-second delay is why the filter and refresh handlers must clear
                        // this handler before resetting page.
                        loadMoreHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadList();
                            }
                        }, 1000);
                    }
                }
            }
        });

        adapter = new CollectAdapter(this, items);
        recyclerView.setAdapter(adapter);

        loadList();

        // Posts a string event under the TAG_XIANSHINUMBER tag for any EventBus subscriber
        // listening on it.
        EventBus.getDefault().post("以前用于消除消息列表喜欢我的红点", "TAG_XIANSHINUMBER");
    }
}
