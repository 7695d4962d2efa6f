/*
 * Shows a paged three-column grid of interest items from a list endpoint, with pull-to-refresh and
 * loading of further pages as the user scrolls. onCreate wires the refresh listener, the span
 * rules and a scroll listener, then calls loadPage(1). Each loadPage request has a callback that
 * replaces or appends rows in the shared items list and re-adds the footer row at the end. The
 * page counter, the loading flag and items are shared by the scroll listener, the request callback
 * and the binder, which draws type-1 rows as image cells and type-9 rows as the footer.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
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
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_interesting_hot)
public class Mine_Interesting_Hot_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    ItemListAdapter adapter;

    GridLayoutManager layoutManager;
    String category = "1";
    int page = 1;
    /**
     * Set by the scroll listener and cleared in every request callback, so only one delayed
     * next-page load is scheduled at a time.
     */
    public boolean loading = false;

    /**
     * One footer object is reused for every load: it is removed and re-added so it always sits
     * after the data rows.
     */
    FootBean footer = new FootBean();

    ArrayList<ListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //---gridview
        itemWidth = (screenWidth - dpToPx(20 + 15 + 15)) / 3;
        // The "title" extra replaces the default category and is also sent as cid with every
        // request; titles other than the two cases leave the title text unchanged.
        category = getIntent().getStringExtra("title");
        switch (category) {
            case "热门":
                titleText.setText("热门兴趣");
                break;
            case "最新":
                titleText.setText("最新兴趣");
                break;
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        //---RecyclerView----
        recyclerView.setHasFixedSize(true);//如果确定不在运行时改变视图的大小，可以使用此改进
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false); //修复刷新时闪烁的问题
        adapter = new ItemListAdapter<>(this, items, itemListener);

        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Type-1 data rows take one of the three spans; any other row, such as the footer,
                // fills the whole row.
                if (items.get(i).gettype() != 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires only when the last adapter position is visible, it is not position 0, and
                // more than 5 rows are loaded, e.g. 30 items plus footer gives 31 rows, so last
                // visible 30 triggers.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loading) {
                        loading = true;
                        // The next page is requested after a 1000ms delay; loading stays true
                        // until that request's callback clears it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(2);
                            }
                        }, 1000);
                    }
                }
            }
        });
        loadPage(1);
    }

    private void loadPage(int mode) {
        // Mode 1 restarts at page 1, mode 2 advances one page; any other value resends the current
        // page.
        switch (mode) {
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("page", "" + page);
        // Snapshot of the page this request asked for, since page may be changed by other requests
        // before the callback runs.
        final int requestedPage = page;
        params.add("num", "30");
        params.add("cid", category);
        new RequestHandler(Mine_Interesting_Hot_Activity.this, "https://api.example/hobbyList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A failed next-page load rolls the counter back only if nothing moved it since,
                // e.g. page 3 fails while page is still 3, so it returns to 2; if a refresh reset
                // it to 1 meanwhile, it is left alone.
                if (msg.what != 0 && mode == 2 && page == requestedPage) {
                    page--;
                }
                if (msg.what == 0) {
                    String json = msg.getData().getString("data");
                    // A first-page response clears the list first, so a refresh replaces content
                    // instead of appending to it.
                    if (requestedPage == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    ArrayList<Interesting_ZC> list = gson.fromJson(json, new TypeToken<List<Interesting_ZC>>() {
                    }.getType());
                    // The footer is taken out before new rows are appended so it ends up last
                    // again.
                    if (items.contains(footer)) {
                        items.remove(footer);
                    }
                    if (list != null && list.size() > 0) {
                        items.addAll(list);
                        // A full page of 30, matching the num parameter, means more may follow; a
                        // shorter page marks the end.
                        if (list.size() == 30){
                            footer.setText("加载中…");
                        }else{
                            footer.setText("此处无数据");
                        }
                    } else {
                        // An empty response shows the end text only when more than 15 rows are
                        // already shown; otherwise the footer stays blank.
                        if (items.size() > 15) {
                            footer.setText("此处无数据");
                        } else {
                            footer.setText("");
                        }
                    }
                    items.add(footer);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            int itemtype = item.gettype();
            // Rows other than type 1 return early; only type 9 gets its footer state drawn.
            if (itemtype != 1) {
                if (itemtype == 9) {
                    LoadMoreHelper.showFootState((FootBean) item.getdata(), holder);
                }
                return;
            }
            Interesting_ZC interestingChildren = (Interesting_ZC) item.getdata();
            ImageView iv_image = holder.getView(R.id.iv_image);
            View cellView = holder.getView(R.id.world_attitude_item);
            ImageLoader2.getInstance().loadRoundedCornerUrl(Mine_Interesting_Hot_Activity.this, interestingChildren.getImg(), iv_image, 10);
            FormUtils.setDarkFilter(iv_image);
            TextView tv_content = holder.getView(R.id.tv_content);
            tv_content.setText(interestingChildren.getTitle());
            iv_image.setOnClickListener(view -> openDetail(interestingChildren, view));
            String collect = interestingChildren.getCollect();
            // Both branches set visibility because recycled holders may still show the marker from
            // an earlier item; null or any value other than "1" hides it.
            if (collect != null && collect.equals("1")) {
                holder.getView(R.id.iv_collect).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_collect).setVisibility(View.GONE);
            }
            // The cell and its image are sized to a square of itemWidth, with 5dp left and right
            // margins on the cell.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            layoutParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
            cellView.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
            iv_image.setLayoutParams(rparams);
        }

        private void openDetail(Interesting_ZC interestingChildren, View view) {
            // Opens the detail screen with the item's hid passed as the "hid" extra.
            FormUtils.startActivityWithExtra(Mine_Interesting_Hot_Activity.this, Mine_Interesting_Detial_Activity.class, "hid", interestingChildren.getHid());
        }
    };
}
