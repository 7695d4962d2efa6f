/*
 * Stand-in for the author's own helper library (com.library.shenglin.mylibrary), which no registry
 * serves. A RecyclerView with pull-to-refresh and load-more: pulling down at the top past a
 * threshold calls onRefresh, scrolling to the last item calls onLoadMore; each stays busy until
 * refreshComplete / loadMoreComplete; after noMoreLoading it asks for no more until resetMoreStatus.
 * Header views sit above the adapter's items.
 */
package com.library.shenglin.mylibrary.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps three flags that gate the listener calls. Load-more fires only when the list comes to rest
 * with its last adapter position visible under a LinearLayoutManager and no refresh, load or
 * no-more state is set. Refresh fires when the finger lifts at the top after a downward pull of
 * more than 80 dp, and each flag stays set until the matching complete call. Once a header is
 * added, the adapter is wrapped so headers take the first positions with view types counted up
 * from -10000, and any change in the wrapped adapter is passed on as a full data-set change.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY = -1;
    private int refreshStyle;
    private int loadingMoreStyle;
    private final List<View> headers = new ArrayList<>();
    private Adapter<?> inner;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /** 下拉刷新的进度样式 (转圈的样式编号) */
    public void setRefreshProgressStyle(int style) {
        this.refreshStyle = style;
    }

    /** 加载更多的进度样式 */
    public void setLaodingMoreProgressStyle(int style) {
        this.loadingMoreStyle = style;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** 没有更多了: 不再加载更多 */
    public void noMoreLoading() {
        loadingMore = false;
        noMore = true;
    }

    /** 重新允许加载更多 */
    public void resetMoreStatus() {
        loadingMore = false;
        noMore = false;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (inner != null) {
            super.setAdapter(new WrapAdapter(inner));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        super.setAdapter(headers.isEmpty() ? adapter : new WrapAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore || refreshing) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager && getAdapter() != null && getAdapter().getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                boolean atTop = !canScrollVertically(-1);
                float pulled = downY < 0 ? 0 : e.getRawY() - downY;
                downY = -1;
                if (pullRefreshEnabled && atTop && !refreshing && loadingListener != null
                        && pulled > 80 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** 头部在前, 其后是原来的条目 */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER_BASE = -10000;
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? TYPE_HEADER_BASE + position : adapter.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                View header = headers.get(viewType - TYPE_HEADER_BASE);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.addView(header);
                return new ViewHolder(holder) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headers.size()) {
                adapter.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + adapter.getItemCount();
        }
    }
}
