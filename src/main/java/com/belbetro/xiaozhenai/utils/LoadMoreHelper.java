/*
 * Drives a paged RecyclerView list that ends in a footer row. setupRefreshAndLoadMore maps
 * pull-to-refresh to callback.refresh(1) and reaching the end of the list to refresh(2). After
 * each page arrives, appendFooter or appendFooterWithEmpty drops entries of type 9, appends the
 * page, and re-adds the one shared footBean with text chosen from the page size. The static bind
 * methods then show or hide footer views by that text, so the text strings act as state values and
 * must match exactly on both sides.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.common.utils.DensityUtil;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.util.ArrayList;
import java.util.Collection;

public class LoadMoreHelper<T> {
    /**
     * One instance is re-added after every page, so its type and text are overwritten each time
     * instead of a new footer being made.
     */
    FootBean footBean = new FootBean();

    public static void bindFootView(ItemViewHolder holder, ListItem item) {
        FootBean footBean = (FootBean) item.getdata();
        String foot = footBean.getText();
        TextView textView = (TextView) holder.getView(R.id.tv_footer);
        View progressBar = holder.getView(R.id.progressBar);
        View ll_item = holder.getView(R.id.ll_item);
        progressBar.setVisibility(View.GONE);
        // The two-space text set by appendFooter matches no case, so ll_item keeps whatever
        // visibility it had and only the spinner is hidden.
        switch (foot) {
            case "已经到最底端了":
                //底端，空空如也
                ll_item.setVisibility(View.VISIBLE);
                break;
            case "":
                //隐藏,可能还有获取下一页
                ll_item.setVisibility(View.GONE);
                break;
            case "加载中…":
                //加载中
                ll_item.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        textView.setText(footBean.getText());
    }

    public static void showFootState(FootBean footBean, ItemViewHolder holder) {
        View ll_item = holder.getView(R.id.ll_item);
        View ll_noresource = holder.getView(R.id.ll_noresource);
        ImageView iv_no = (ImageView) holder.getView(R.id.iv_no);
        View progressBar = holder.getView(R.id.progressBar);
        TextView textView = (TextView) holder.getView(R.id.tv_footer);
        String foot = footBean.getText();
        LogUtils.info("dongtaidongtai", "foot=" + foot);
        textView.setText(foot);
        // A null text skips the switch, so only the label is set.
        if (foot != null) {
            switch (foot) {
                case "加载中…":
                    //加载中
                    ll_item.setVisibility(View.VISIBLE);
                    ll_noresource.setVisibility(View.GONE);
                    holder.getView(R.id.ll_item1).setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case "此处无数据":
                    ll_item.setVisibility(View.VISIBLE);
                    ll_noresource.setVisibility(View.GONE);
                    holder.getView(R.id.ll_item1).setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                // The empty state shows the no-resource panel with 50dp top padding and a fixed
                // 150x100 pixel image, and leaves ll_item untouched.
                case "暂无数据内容":
                    //空空如也
                    ll_noresource.setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_item1).setVisibility(View.GONE);
                    ll_noresource.setPadding(0, DensityUtil.dip2px(50), 0, 0);
                    iv_no.setLayoutParams(new LinearLayout.LayoutParams(150, 100));
                    iv_no.setImageResource(R.mipmap.common_img_home_null);
                    ((TextView) holder.getView(R.id.tv_no)).setText("暂无数据内容");
                    break;
                // INVISIBLE rather than GONE, so the footer keeps its height.
                default:
                    ll_item.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    public void setupRefreshAndLoadMore(Activity context, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, RefreshCallback callback) {
        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callback.refresh(1);
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, loading is flagged once the last fully visible position is
                // 10 or more. For example, position 12 gives setLoading(true) and position 7 gives
                // false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (!(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition >= 10) {
                        callback.setLoading(true);
                    } else {
                        callback.setLoading(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断是否到了底部，触发loadmore
                int lastVisiblePostion = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();
                // Position 0 is skipped, so a list that fully shows only its first row never
                // pages.
                if (lastVisiblePostion != 0) {
                    // Adding one turns the index into a count. With itemCount 21 and last index
                    // 20, 21 == 21, so refresh(2) runs. Lists of 5 rows or fewer never page.
                    lastVisiblePostion++;
                    if (lastVisiblePostion == itemCount && itemCount > 5) {
                        callback.refresh(2);
                    }
                }
            }
        });
    }

    public void appendFooter(ArrayList<ListItem> list, ArrayList<T> data, int pageSize, ItemListAdapter itemListAdapter) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).gettype() == 9) {
                list.remove(i);
                itemListAdapter.notifyItemRemoved(i);
            }
        }
        footBean.setType("2");
        // The position is taken after old type-9 entries are removed and before the page is added,
        // so the notified range covers the page plus the footer. For example, 20 items and a
        // 10-item page give start 20 and count 11.
        int position = list.size();
        // A full page (data.size()==pageSize) shows "加载中…" with type "2", while a short page gets
        // type "1" and two spaces. With no data, a list longer than pageSize/2 gets the same type
        // "1" and spaces, a shorter list gets "", and an empty list gets "暂无数据内容". For example,
        // pageSize 10 with 6 items kept gives 6 > 5, so type "1".
        if (data != null && data.size() > 0) {
            // Relies on every T being a ListItem; because the cast is unchecked, a wrong type
            // fails only when an element is later read as a ListItem.
            list.addAll((Collection<? extends ListItem>) data);
            //加载更多
            if (data.size() == pageSize) {
                footBean.setText("加载中…");
            } else {
                footBean.setType("1");
                footBean.setText("  ");
            }
        } else {
            if (list.size() > pageSize / 2) {
                footBean.setType("1");
                footBean.setText("  ");
            } else {
                footBean.setText("");
            }
            if (list.size() == 0) {
                footBean.setText("暂无数据内容");
            }
        }
        list.add(footBean);
        itemListAdapter.notifyItemRangeInserted(position, list.size() - position);
    }

    /**
     * Same flow as appendFooter, except that a short page leaves the text empty, and with no data
     * the empty-state text appears only when empty is 1, whatever the list size.
     */
    public void appendFooterWithEmpty(ArrayList<ListItem> list, ArrayList<T> data, int pageSize, int empty, ItemListAdapter itemListAdapter) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).gettype() == 9) {
                list.remove(i);
                itemListAdapter.notifyItemRemoved(i);
            }
        }
        footBean.setType("2");
        int position = list.size();
        if (data != null && data.size() > 0) {
            list.addAll((Collection<? extends ListItem>) data);
            //加载更多
            if (data.size() == pageSize) {
                footBean.setText("加载中…");
            } else {
                footBean.setType("1");
                footBean.setText("");
            }
        } else {
            footBean.setText("");
            if (empty == 1)
                footBean.setText("暂无数据内容");
        }
        list.add(footBean);
        itemListAdapter.notifyItemRangeInserted(position, list.size() - position);
    }

    public void bindFooterText(String str, TextView textView) {
        // Hides the view for null, empty or "0", so a zero count never shows; any other string is
        // shown unchanged.
        if (str != null && !str.equals("") && !str.equals("0")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + str);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
