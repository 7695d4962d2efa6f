/*
 * Lists quote material in a RecyclerView, with one row per YinYong followed by a footer row at
 * position quotes.size(). The item layout is fixed by the constructor, so QuoteGridAdapter reuses
 * all binding with another layout. Binding fills only the word and image views the inflated layout
 * has. When the layout manager is a GridLayoutManager, the footer spans a full row. Tapping a row
 * posts that YinYong on EventBus under TAG_DONGTAI_YINGYONG.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * 引用素材的列表 (文字): 每行一条, 最后一行是加载底部 (1 加载中, 2 没有更多)。
 * 点一条就把它交给发动态的界面 (TAG_DONGTAI_YINGYONG)
 */
public class QuoteAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected final Activity activity;
    protected final List<YinYong> quotes;
    /**
     * Layout inflated for item rows; the public constructor uses items_yinyong_text, and
     * subclasses pass their own.
     */
    private final int itemLayout;
    private int loadState = 0;

    public QuoteAdapter(Activity activity, List<YinYong> quotes) {
        this(activity, quotes, R.layout.items_yinyong_text);
    }

    protected QuoteAdapter(Activity activity, List<YinYong> quotes, int itemLayout) {
        this.activity = activity;
        this.quotes = quotes;
        this.itemLayout = itemLayout;
    }

    public void setLoadMoreState(int loadState) {
        this.loadState = loadState;
        // The footer always sits at index quotes.size(), so only that one row is rebound; with 10
        // quotes it is position 10 of 11.
        notifyItemChanged(quotes.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == quotes.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return quotes.size() + 1;
    }

    /** 网格里底部占满一行 */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span, for example all 3 in a 3-column grid, while
                    // each item takes one.
                    return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_foot : itemLayout;
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooter(holder);
            return;
        }
        final YinYong quote = quotes.get(position);
        TextView word = holder.getView(R.id.tv_word);
        // Each view is bound only when getView returns non-null, so the same code serves both item
        // layouts.
        if (word != null) {
            word.setText(quote.getWord());
        }
        ImageView img = holder.getView(R.id.iv_img);
        // An image is loaded only for a non-null, non-empty URL; otherwise the drawable is cleared
        // so a recycled row drops the previous quote's picture.
        if (img != null && quote.getImg() != null && !quote.getImg().equals("")) {
            ImageLoader2.getInstance().loadRoundedCornerUrl(activity, quote.getImg(), img, 6);
        } else if (img != null) {
            img.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(quote, "TAG_DONGTAI_YINGYONG"));
    }

    private void bindFooter(ItemViewHolder holder) {
        View footer = holder.getView(R.id.ll_item);
        TextView text = holder.getView(R.id.tv_footer);
        // The spinner shows only while loading (state 1). State 2 shows the text alone, and any
        // other state hides the whole footer.
        holder.getView(R.id.progressBar).setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        switch (loadState) {
            case 1:
                footer.setVisibility(View.VISIBLE);
                text.setText("加载中…");
                break;
            case 2:
                footer.setVisibility(View.VISIBLE);
                text.setText("没有更多啦");
                break;
            default:
                footer.setVisibility(View.GONE);
                break;
        }
    }
}
