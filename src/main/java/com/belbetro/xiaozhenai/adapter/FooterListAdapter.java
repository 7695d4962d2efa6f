/*
 * Base class for paged RecyclerView lists that adds one footer row after the items. Subclasses
 * supply createHolder and bindItem for item rows, while the base handles view types, the count and
 * the footer. The footer reuses ChaoJiXiHuanAdapter.FooterViewHolder and is recognised in
 * onBindViewHolder by its class, not its position. setLoadState only stores the value, so the
 * footer redraws only after the caller notifies.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;

import java.util.List;

/**
 * 分页列表的共用部分: 每项一行 (itemLayout), 末尾一行加载状态 (item_foot)。子类只管一行的样子。
 */
public abstract class FooterListAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    protected final Activity activity;
    protected final List<T> items;
    private final int itemLayout;
    /** 1 加载中, 2 没有更多, 其他不显示 */
    private int loadState = 3;

    protected FooterListAdapter(Activity activity, List<T> items, int itemLayout) {
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals items.size(): with 5 items, positions 0 to 4 are items and
        // 5 is the footer.
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new ChaoJiXiHuanAdapter.FooterViewHolder(inflater.inflate(R.layout.item_foot, parent, false));
        }
        return createHolder(inflater.inflate(itemLayout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChaoJiXiHuanAdapter.FooterViewHolder) {
            ChaoJiXiHuanAdapter.FooterViewHolder footer = (ChaoJiXiHuanAdapter.FooterViewHolder) holder;
            // In state 2 the spinner hides and the text reads no more. In any state other than 1
            // or 2 the text is still set, but the whole row is gone.
            footer.rootLayout.setVisibility(loadState == 1 || loadState == 2 ? View.VISIBLE : View.GONE);
            footer.loadingView.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            footer.footerText.setText(loadState == 1 ? "数据加载…" : "没有更多啦");
            return;
        }
        // The cast holds because createHolder's H is the only other holder type this adapter
        // creates.
        bindItem((H) holder, position);
    }

    protected abstract H createHolder(View itemView);

    protected abstract void bindItem(H item, int position);
}
