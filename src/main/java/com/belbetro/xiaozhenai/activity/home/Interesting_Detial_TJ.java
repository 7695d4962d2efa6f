/*
 * Shows a three-column grid of users tied to one hobby id, fetched page by page from the
 * collectHobbyUser endpoint. loadPage is the single entry point: the first view creation and
 * swipe-to-refresh call it with 1, and the scroll listener calls it with 2 when the last cell
 * becomes visible. Each reply rewrites the shared items list, keeps footBean as its last entry,
 * and posts any header data on the event bus. page, isLoading, items and footBean are shared
 * between the listeners and the reply callback.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
import com.belbetro.xiaozhenai.adapter.base.Interesting_User;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.GridSpacingItemDecoration2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_interesting_detial)
public class Interesting_Detial_TJ extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noImage;
    @ViewInject(R.id.tv_no)
    private TextView noText;

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    ItemListAdapter adapter;
    int itemWidth ;
    /**
     * Backing list handed to the adapter; the adapter and the span lookup both index into it, so
     * it must be changed before the matching notify call.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Set by the scroll listener before it schedules a load-more and cleared by every reply, so
     * scrolling schedules only one load-more at a time.
     */
    public boolean isLoading = false;
    /**
     * Number of users asked for per request; a reply of exactly this size is treated as a sign
     * that more pages may follow.
     */
    int pageSize = 30;
    int page = 1;
    /**
     * One footer instance reused across pages; it is removed and re-added so it sits after the
     * last user.
     */
    FootBean footBean = new FootBean();

    /**
     * Binds cells by item type: type 5 is a user card and type 9 is the footer; any other type is
     * left unbound.
     */
    ItemBinder binder = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem listItem, int position) {
            switch (listItem.gettype()) {
                case 5: // user item
                    Interesting_User userinfo = (Interesting_User) listItem.getdata();
                    ImageView head = holder.getView(R.id.iv_header);
                    TextView name = holder.getView(R.id.tv_name);
                    TextView gongtong = holder.getView(R.id.tv_gongtong);
                    TextView content = holder.getView(R.id.tv_content);
                    name.setText(userinfo.getNack_name());
                    content.setText(userinfo.getContent());
                    String count = userinfo.getHobby_count();
                    // The common-interest label is hidden for a null, empty or "0" count; a count
                    // of "3" shows as "3个共同兴趣".
                    if (count == null || count.equals("") || count.equals("0")) {
                        gongtong.setVisibility(View.GONE);
                    } else {
                        gongtong.setVisibility(View.VISIBLE);
                        gongtong.setText(count + "个共同兴趣");
                    }
                    ImageLoader2.getInstance().loadCircleUrl(activity, userinfo.getHead_img(), head);
                    // Tapping the avatar opens that user's profile through onUserClick.
                    head.setOnClickListener(v -> onUserClick(userinfo, v));
                    break;
                case 9: // footer item
                    LoadMoreHelper.showFootState((FootBean) listItem.getdata(), holder);
                    // After LoadMoreHelper has set the footer state, the footer row is forced to
                    // 120dp tall with 60dp of bottom padding.
                    holder.getView(R.id.ll_item1).getLayoutParams().height = dpToPx(120.0F);
                    holder.getView(R.id.ll_item1).setPadding(
                            0, 0, 0, dpToPx(60.0F)
                    );
                    break;
            }
        }
    };

    /**
     * Starts Mine_SelfActivity with the user's uid as the "uid" extra; the clicked view is not
     * used.
     */
    private void onUserClick(Interesting_User userinfo, View v) {
        FormUtils.startActivityWithExtra(
                activity,
                Mine_SelfActivity.class,
                "uid",
                userinfo.getUid()
        );
    }

    String hobbyId;

    /**
     * hobbyId is sent as "hid" on every page request, and kept in the arguments for a restored
     * page.
     */
    public Interesting_Detial_TJ() {
    }

    public Interesting_Detial_TJ(String hobbyId) {
        this.hobbyId = hobbyId;
        Bundle args = new Bundle();
        args.putString("hid", hobbyId);
        setArguments(args);
    }

    /**
     * tag 1 resets to the first page and tag 2 advances one page; any other tag re-requests the
     * current page without changing it. The reply is handled asynchronously in deliver.
     */
    public void loadPage(final int tag) {
        switch (tag) {
            case 1: //refresh
                page = 1;
                break;
            case 2: //load more
                page++;
                break;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getToken());
        params.add("page",  page + "");
        // Captures the page this request is for, so the reply can tell whether a later call has
        // moved page in the meantime.
        final int requestPage = page;
        params.add("hid", hobbyId);
        params.add("num", pageSize + "");
        new RequestHandler(activity, "https://app.example/collectHobbyUser", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                // Cleared on every reply, success or failure, so scrolling can trigger the next
                // load and the refresh spinner stops.
                Interesting_Detial_TJ.this.isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more rolls page back only if nothing has changed it since; for
                // example, requesting page 3 and failing sets page back to 2, so the next scroll
                // asks for 3 again.
                if (message.what != 0 && tag == 2 && page == requestPage) page--;
                if (message.what == 0) {
                    Bundle bundle = message.getData();
                    String dataStr = bundle.getString("data");
                    LogUtils.info("myHobby", "data=" + dataStr);
                    String paramString = bundle.getString("params");
                    Interesting_Hobby param = null;
                    // Header data is parsed and posted under TAG_INTERESTING_DEYIAL_HEADER only
                    // when the reply carries params.
                    if (paramString != null) {
                        param = new Gson().fromJson(paramString, new TypeToken<Interesting_Hobby>() {
                        }.getType());
                        EventBus.getDefault().post(param, "TAG_INTERESTING_DEYIAL_HEADER");
                    }
                    // Page 1 replaces everything; later pages drop the footer first, so new users
                    // follow the previous ones and the footer can be re-added at the very end.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (items.contains(footBean)) {
                            items.remove(footBean);
                        }
                    }
                    // Index of the first new row, used as the start of the range notified below.
                    int first = items.size();
                    ArrayList<Interesting_User> datalist = new Gson().fromJson(dataStr, new TypeToken<List<Interesting_User>>() {
                    }.getType());
                    if (datalist != null && datalist.size() > 0) {
                        noResourceLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        items.addAll(datalist);
                        int count = datalist.size();
                        // A full page of 30 suggests more data, so the footer shows a loading
                        // text; a shorter page leaves it nearly blank.
                        if (count == pageSize) {
                            footBean.setText("加载中…");
                        } else {
                            footBean.setText(" " + " ");
                        }
                        items.add(footBean);
                        // The notified range covers the new users plus the footer.
                        adapter.notifyItemRangeChanged(first, datalist.size() + 1, "");
                    } else {
                        // After a refresh the list was just cleared, so an empty reply shows the
                        // no-resource view; an empty reply on a later page keeps the list and only
                        // restores the footer.
                        if (items.size() == 0) {
                            noResourceLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            noResourceLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            int count = items.size();
                            // With pageSize 30 the threshold is 15: a list of 20 users gets a
                            // two-space footer text, and a list of 10 gets an empty text.
                            if (count > pageSize / 2) {
                                footBean.setText(" " + " ");
                            } else {
                                footBean.setText("");
                            }
                            items.add(footBean);
                            adapter.notifyItemRangeChanged(first, 20, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // hobbyId is read back from the arguments before anything else, so a fragment recreated
        // through the no-arg constructor still sends the right hid.
        hobbyId = getArguments().getString("hid");
        super.onViewCreated(view, savedInstanceState);

        setHalfWidth(noImage);
        AppCache.showEmptyState(noImage, noText, "添加");

        Point realSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        // Screen width minus 90dp, split into three columns; for example, on a 1080px-wide screen
        // where 90dp is 270px, each item is 270px.
        itemWidth = (realSize.x - dpToPx(90.0F)) /3;

        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setPadding(dpToPx(5.0F), 0, dpToPx(5.0F), 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ItemListAdapter(activity, items, binder);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        // These span sizes match the layout manager's 3 columns, so the footer spans the full
        // width and each user fills one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ListItem item = items.get(position);
                // the footer takes the whole row
                if (item.gettype() == 9) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        int space = dpToPx(10.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(3, space, true));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // More is loaded only when the last adapter position (the footer) is visible, that
                // position is not 0, there are more than five items, and no load is pending; the
                // request itself runs one second later.
                if (lastVisiblePosition != 0 && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (items.size() > 5) {
                        if (!isLoading) {
                            isLoading = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPage(2);
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
        // Initial load of page 1 once the list is wired up; it must come after the adapter is set,
        // because deliver calls the adapter's notify methods.
        loadPage(1);
    }

}
