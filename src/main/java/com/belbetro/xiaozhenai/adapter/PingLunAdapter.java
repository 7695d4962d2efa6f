/*
 * Lays out a discussion's detail page as one RecyclerView: an optional header view at position 0,
 * one row per TaoLun_PingLun comment, and a footer row last. getItemCount and getItemViewType both
 * derive positions from headerCount, so a comment's index is its position minus that count. Header
 * and footer rows are built and bound by the shared TaoLunListAdapter.Rows helpers, which move the
 * single header view into its frame. loadState only changes how the footer looks.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.TaoLun_PingLun;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 * 讨论详情: 第 0 行是讨论的头部 (addHeaderView), 之后每行一条观点 (谁、支持哪方、内容), 最后一行是底部
 */
public class PingLunAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final Activity activity;
    private final List<TaoLun_PingLun> comments;
    private View header;
    /**
     * Footer state read by Rows.bindFooter: 1 shows loading, 2 shows no more, and any other value
     * hides the footer.
     */
    private int loadState = 0;

    public PingLunAdapter(Activity activity, List<TaoLun_PingLun> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public void addHeaderView(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // The footer is always the last position. With a header and 3 comments the count is 5:
        // position 0 is the header, 1 to 3 are comments and 4 is the footer. With no header and no
        // comments, the only position, 0, is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + comments.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        // Puts the header back into this row's frame whenever the row is attached, since
        // bindHeader may have left it in another row.
        if (holder.getItemViewType() == TYPE_HEADER) {
            TaoLunListAdapter.Rows.showHeader(holder, header);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return TaoLunListAdapter.Rows.headerBox(parent);
        }
        int layout = viewType == TYPE_FOOTER ? R.layout.item_foot : R.layout.items_taolun_pinglun;
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                TaoLunListAdapter.Rows.bindHeader(holder, header);
                return;
            case TYPE_FOOTER:
                TaoLunListAdapter.Rows.bindFooter(holder, loadState);
                return;
            default:
                break;
        }
        // Subtracting headerCount turns the position into a comment index; with a header, position
        // 1 reads comments.get(0).
        TaoLun_PingLun comment = comments.get(position - headerCount());
        ImageLoader2.getInstance().loadCircleUrl(activity, comment.getHead_img(), (ImageView) holder.getView(R.id.iv_header));
        ((TextView) holder.getView(R.id.tv_name)).setText(comment.getNack_name());
        ((TextView) holder.getView(R.id.tv_content)).setText(comment.getContent());
        ((TextView) holder.getView(R.id.tv_time)).setText(comment.getCreate_time());
        TextView side = holder.getView(R.id.tv_chifang);
        side.setText(comment.getSelected_text());
        // Only "red" gets the red color; any other value, null included, gets blue.
        side.setTextColor(Color.parseColor("red".equals(comment.getSelected()) ? "#ff6a5a" : "#7ba7ff"));
    }
}
