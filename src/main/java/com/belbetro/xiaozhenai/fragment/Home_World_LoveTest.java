/*
 * Shows a list of love-test entries in a RecyclerView under a pull-to-refresh layout.
 * onViewCreated wires the refresh listener and builds the adapter over the shared loveTests list.
 * lazyLoad and each pull-to-refresh call loadData, which always asks for page 1 with up to 100
 * entries. On a successful, non-empty reply, loadData clears the list, parses the JSON into it and
 * notifies the adapter. The adapter reads the same list, so edits to loveTests show on screen only
 * after the matching notify call.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.LoveTestAdapter;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_lovetest)
public class Home_World_LoveTest extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoveTestAdapter adapter;
    /**
     * Cleared whenever a response arrives.
     */
    boolean isLoading;
    /**
     * The very list handed to LoveTestAdapter, so it is the adapter's data and must only be
     * changed together with a notify call.
     */
    private List<Square_LoveTest> loveTests = new ArrayList<>();

    private void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", "1");
        params.add("num", "100");
        new HttpRequest(activity, "https://app.example/loveTest", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                // The refresh spinner stops on every response, whether it succeeded or not.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Only what == 0 is treated as success; any other result leaves the current list
                // on screen.
                if (message.what == 0) {
                    Bundle data = message.getData();
                    String string = data.getString("data");
                    // A missing or empty data string keeps the old entries rather than clearing
                    // them.
                    if (!TextUtils.isEmpty(string)) {
                        // Clearing before parsing makes a refresh replace the list instead of
                        // appending a second copy of page 1.
                        if (adapter != null) {
                            loveTests.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ArrayList<Square_LoveTest> arrayList = new Gson().fromJson(string, new TypeToken<List<Square_LoveTest>>() {
                        }.getType());
                        if (arrayList != null && arrayList.size() > 0) {
                            // adapter is dereferenced here without the null check above, so
                            // onViewCreated must have built it before a reply arrives.
                            adapter.setFooterState(2);
                            int olditemcount = loveTests.size();
                            loveTests.addAll(arrayList);
                            // Rows sit after the adapter's header rows. With an empty list and 10
                            // new entries, the notified range starts at 0 + headerCount and covers
                            // 10 rows.
                            adapter.notifyItemRangeChanged(olditemcount + LoveTestAdapter.headerCount, arrayList.size(), "刷新");
                        } else {
                            updateFooter();
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty list puts the footer in state 3. Otherwise it uses state 2 and notifies from the
     * last entry on. With 5 entries, that is position 4 + headerCount for a count of 5.
     */
    private void updateFooter() {
        if (loveTests.size() == 0) {
            adapter.setFooterState(3);
        } else {
            adapter.setFooterState(2);
            adapter.notifyItemRangeChanged(loveTests.size() - 1 + LoveTestAdapter.headerCount, loveTests.size(), "刷新");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(false);
        // The adapter shares loveTests instead of copying it, which is why loadData edits that
        // list in place.
        adapter = new LoveTestAdapter(activity, loveTests);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadData();
    }
}
