/*
 * Shows the user's rose records in a paged list with pull-to-refresh and load-more on scroll.
 * loadRoseList posts the token, the current page and a page size of 15 to the roseRecord endpoint.
 * Its callback appends each parsed batch to roseList, which the adapter shares, and clears the
 * list first when the response is for page 1. The page counter and the isLoading flag are shared
 * by the refresh listener, the scroll listener and the callback: refresh resets page to 1,
 * load-more increments it, and a failed response steps it back.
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
import com.belbetro.xiaozhenai.adapter.RoseListAdapter;
import com.belbetro.xiaozhenai.entity.Rose_list;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_rose_list)
public class Mine_RoseListActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout layout_no_data;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private FullyLinearLayoutManager layoutManager;

    private RoseListAdapter adapter;
    /**
     * Set by the scroll listener before its delayed request and cleared in every response
     * callback, so the scroll listener queues no second load-more until a response arrives.
     */
    boolean isLoading;
    private List<Rose_list> roseList = new ArrayList<>();
    int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("玫瑰记录");
        shezhiwushuju(iv_no);//设置无数据代码
        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1,R.color.xiala2,R.color.xiala3,R.color.xiala4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Goes back to the first page; the callback then clears the list before adding the
                // batch.
                page = 1;
                loadRoseList();
            }
        });
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        adapter = new RoseListAdapter(this,roseList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                 super.onScrolled(recyclerView, dx, dy);

                                                 int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                                                 LogUtils.info("method_getlist", "lastVisibleItem=" + lastVisibleItem + "   adapter.getItemCount()=" + adapter.getItemCount());
                                                 // The top row being the last visible one means at
                                                 // most one row is on screen, so nothing loads.
                                                 if (lastVisibleItem == 0) {
                                                     return;
                                                 }
                                                 // Load the next page once the last item is shown
                                                 if (lastVisibleItem + 1 == adapter.getItemCount() && roseList.size() > 5) {
                                                     // Example: with getItemCount() at 16, showing
                                                     // position 15 meets the test above once more than 5
                                                     // records are loaded; the flag then blocks further
                                                     // scroll events until the response arrives.
                                                     if (!isLoading) {
                                                         isLoading = true;
                                                         // page is incremented only when the 1-second delay
                                                         // ends, so a failure callback's page-- undoes this
                                                         // step.
                                                         new Handler().postDelayed(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 page++;
                                                                 loadRoseList();
                                                             }
                                                         }, 1000);
                                                     }

                                                 }
                                             }
                                         }
        );
        loadRoseList();
    }

    /**
     * With no rows, hides the list and shows the empty-state view with the rose label. With rows,
     * sets footer state 2 and refreshes from the last row, using the same "刷新" payload as when
     * appending.
     */
    private void updateEmptyState() {

        if(roseList.size() == 0){
            swipeRefreshLayout.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.VISIBLE);
            AppCache.showEmptyState(iv_no, tv_no, "玫瑰");
        } else {
            //设置上拉刷新文字
            adapter.setFooterState(2);
            adapter.notifyItemRangeChanged(roseList.size() - 1, roseList.size(), "刷新");
        }
    }
    public void loadRoseList() {

        // Captures the page at call time so the callback can recognise a page-1 response even if
        // page changes before it arrives.
        final int requestPage = page;
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("page", page + "");
        params.add("number", "15");

        new RequestHandler(this, "https://app.example/roseRecord", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // On any failure past the first page the counter steps back; for example, a failed
                // page 3 leaves page at 2, so the next scroll requests page 3 again.
                if (message.what != 0 && page > 1) {
                    page--;
                }

                if(message.what==0) {
                    String data = message.getData().getString("data");
                    LogUtils.info("DList", "data=" + data);
                    // An empty data string changes nothing beyond the spinner and flag reset
                    // above.
                    if (!TextUtils.isEmpty(data)) {
                        if(requestPage==1){
                            roseList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<Rose_list> mlist = new Gson().fromJson(data, new TypeToken<List<Rose_list>>() {}.getType());
                        if (mlist != null && mlist.size() > 0) {
                            // A batch of fewer than 10 rows sets footer state 2 and a larger one
                            // sets 1; a full page of 15 gives 1, while 7 gives 2.
                            if (mlist.size() < 10) {
                                adapter.setFooterState(2);
                            } else {
                                adapter.setFooterState(1);
                            }
                            layout_no_data.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);

                            // index is the list size before appending, so the change notice covers
                            // only the new rows; 15 existing plus 15 new notifies positions 15 to
                            // 29.
                            int index = roseList.size();
                            roseList.addAll(mlist);
                            adapter.notifyItemRangeChanged(index, mlist.size(), "刷新");
                            int fistItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a page-1 load, scrolls back to the top unless the first row is
                            // already fully visible.
                            if (requestPage == 1 && fistItem != 0)
                                recyclerView.smoothScrollToPosition(0);
                        } else {
                            // An empty batch either shows the empty-state layout or, if rows
                            // already exist, sets footer state 2.
                            updateEmptyState();
                        }
                    }
                }
            }
        });
    }
}
