/*
 * Adapts LoadMoreHelper to callers that take a ValueCallback. init wires refresh and scroll
 * loading through setupRefreshAndLoadMore and passes each mode on to the callback. load forwards a
 * fetched page to appendFooter.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.util.ArrayList;

/**
 * 旧名, 同 LoadMoreHelper: 下拉刷新和到底加载 (回调里 1 为刷新, 2 为下一页), 一页数据接在列表后并放上底部行
 */
public class PageLoader<T> extends LoadMoreHelper<T> {

    public void init(Activity activity, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, final ValueCallback<Integer> callback) {
        setupRefreshAndLoadMore(activity, refreshLayout, recyclerView, new RefreshCallback() {
            @Override
            public void refresh(int mode) {
                callback.onCallback(mode);
            }

            // The loading flag is ignored, so the caller learns only the mode passed to refresh.
            @Override
            public void setLoading(boolean isLoading) {
            }
        });
    }

    public void load(ArrayList<ListItem> items, ArrayList<T> page, int pageSize, ItemListAdapter adapter) {
        appendFooter(items, page, pageSize, adapter);
    }
}
