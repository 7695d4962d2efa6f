/*
 * Shows a test question page as one RecyclerView: an optional header at position 0, then one
 * items_ceshi_user row per Game_CeShi answer, then a footer. Positions come from headerCount the
 * same way as in PingLunAdapter. Header and footer rows are built and bound by
 * TaoLunListAdapter.Rows. addHeaderView refreshes every row so the shifted positions take effect.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.Game_CeShi;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 * 测试题页: 第 0 行是题目和选项 (addHeaderView), 之后每行一位答过这道题的人 (选了哪项、测出的结果), 最后是底部
 */
public class TestListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final Activity activity;
    private final List<Game_CeShi> users;
    private View header;
    private int loadState = 0;

    public TestListAdapter(Activity activity, List<Game_CeShi> users) {
        this.activity = activity;
        this.users = users;
    }

    public void addHeaderView(View header) {
        this.header = header;
        // Adding the header shifts every item position by one, so the whole list is refreshed
        // rather than one row.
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
        // With a header and 2 answers the count is 4: 0 is the header, 1 and 2 are answers, and 3
        // is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + users.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            // Re-homes the shared header in this row's frame when the row appears, in case
            // bindHeader left it in another row.
            TaoLunListAdapter.Rows.showHeader(holder, header);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return TaoLunListAdapter.Rows.headerBox(parent);
        }
        int layout = viewType == TYPE_FOOTER ? R.layout.item_foot : R.layout.items_ceshi_user;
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
        // Position minus headerCount gives the answer index; with a header, position 1 reads
        // users.get(0).
        Game_CeShi user = users.get(position - headerCount());
        ImageLoader2.getInstance().loadCircleUrl(activity, user.getHead_img(), (ImageView) holder.getView(R.id.iv_header));
        ((TextView) holder.getView(R.id.tv_name)).setText(user.getNack_name());
        // A null answer shows as "选了 " with nothing after it; "b" shows as "选了 B".
        String answer = user.getAnswer() == null ? "" : user.getAnswer().toUpperCase();
        ((TextView) holder.getView(R.id.tv_answer)).setText("选了 " + answer);
        ((TextView) holder.getView(R.id.tv_result)).setText(user.getTitle());
        ((TextView) holder.getView(R.id.tv_time)).setText(user.getCreate_time());
    }
}
