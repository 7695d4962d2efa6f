/*
 * A ListView with a text header that grows as the user pulls down at the top, and a text footer
 * that starts a load when the last row shows. onTouchEvent tracks the pull and, on release past
 * the header height, starts a refresh that lasts until onRefreshComplete; onScroll starts a load
 * that lasts until onLoadMoreComplete. The refreshing, loadingMore, noMore and footRemoved flags
 * stop a second refresh or load while one runs, and stop loads during a refresh.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 在列表顶部下拉超过头部高度后松手 -> OnRefresh, 直到 onRefreshComplete;
 * 滚到最后一行 -> OnLoadMore, 直到 onLoadMoreComplete (true 表示没有更多, 不再加载)。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface IOnRefreshListener {
        void OnRefresh();
    }

    public interface IOnLoadMoreListener {
        void OnLoadMore();
    }

    private static final int PULL_RATIO = 2;// 手指移动距离与头部露出距离之比

    private TextView headView;
    private TextView footView;
    /**
     * Full header height, 50dp in pixels; it is also the pull needed to refresh and the footer's
     * height.
     */
    private int headHeight;
    private IOnRefreshListener refreshListener;
    private IOnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private boolean footRemoved;
    /**
     * Y of the touch that began the gesture; -1 means unset, so a MOVE that arrives without a DOWN
     * takes its own y.
     */
    private float startY = -1;
    /**
     * Header height produced by the current pull, in pixels; reset to 0 when each gesture ends.
     */
    private int pulled;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setText("下拉刷新");
        headView.setHeight(0);
        // The header is hidden by zero height together with a top padding of minus one header
        // height; showHead keeps this pair in step.
        headView.setPadding(0, -headHeight, 0, 0);
        // Added with no data and as not selectable.
        addHeaderView(headView, null, false);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setHeight(headHeight);
        footView.setText("加载更多");
        addFooterView(footView, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(IOnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 刷新结束: 收起头部 */
    public void onRefreshComplete() {
        refreshing = false;
        showHead(0, "下拉刷新");
    }

    /** 加载结束; noMoreData 为 true 时已到最后一页, 不再加载 */
    public void onLoadMoreComplete(boolean noMoreData) {
        loadingMore = false;
        noMore = noMoreData;
        footView.setText(noMoreData ? "没有更多了" : "加载更多");
    }

    /** 去掉底部的加载更多 */
    public void removeFootView() {
        if (!footRemoved) {
            // removeFooterView reports whether it found the view, so a failed removal leaves
            // footRemoved false and loads stay possible.
            footRemoved = removeFooterView(footView);
        }
    }

    private void showHead(int visible, String text) {
        headView.setHeight(visible);
        // Top padding of visible - headHeight pulls the text upward until it is fully shown: at 0
        // the padding is -headHeight, at headHeight it is 0.
        headView.setPadding(0, visible - headHeight, 0, 0);
        headView.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0) {
                    startY = ev.getY();
                }
                // Only a downward pull while the first item (the header) is visible grows the
                // header; pulls are ignored during a refresh.
                if (!refreshing && getFirstVisiblePosition() == 0 && ev.getY() > startY) {
                    // Example: a finger 300px below startY with PULL_RATIO 2 gives pulled 150; at
                    // density 3 the header is 150px, so the release text shows.
                    pulled = (int) (ev.getY() - startY) / PULL_RATIO;
                    showHead(pulled, pulled >= headHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // On release or cancel, a pull of at least one header height with a listener set
                // starts the refresh and holds the header fully open; a shorter pull, or no
                // listener, collapses it.
                if (!refreshing && pulled > 0) {
                    if (pulled >= headHeight && refreshListener != null) {
                        refreshing = true;
                        showHead(headHeight, "正在刷新...");
                        refreshListener.OnRefresh();
                    } else {
                        showHead(0, "下拉刷新");
                    }
                }
                pulled = 0;
                break;
        }
        // The list still handles every event, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一行 (底部) 露出来时加载下一页; 只有头尾时列表还是空的, 不加载
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Reaching totalItemCount means the footer is on screen; loadingMore is set before the
        // callback so scroll events during the load cannot start another. Example: one header, one
        // footer and 10 rows give total 12; showing items 5 to 11 gives 5 + 7 = 12 and starts a
        // load.
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingMore && !noMore
                && !refreshing && !footRemoved && loadMoreListener != null) {
            loadingMore = true;
            footView.setText("正在加载...");
            loadMoreListener.OnLoadMore();
        }
    }
}
