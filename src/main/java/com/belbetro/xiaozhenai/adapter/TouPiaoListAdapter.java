/*
 * Serves two kinds of lists through one RecyclerView adapter. The constructor fixes rowType, which
 * decides both the item layout and how each element of the untyped rows list is cast and bound.
 * Positions follow the header, rows, footer scheme shared with the other discussion adapters, with
 * header and footer handled by TaoLunListAdapter.Rows. Each vote row gets its own
 * VoteOptionAdapter in a nested ListView, and that adapter's callback rewrites the participant
 * count.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.TaoLun_TouPiao;
import com.belbetro.xiaozhenai.entity.TouPiao_List;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import java.util.List;

/**
 * 投票的两种列表: 投票 (TouPiao_List: 题目和选项, 点选项投票, 可有头部), 或讨论里站过队的人
 * (TaoLun_TouPiao: 谁, 支持哪方)。最后一行是底部: 1 加载中, 2 没有更多, 其它不显示
 */
public class TouPiaoListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VOTE = 1;
    /**
     * Numbered 3 so it cannot collide with TYPE_FOOTER, which already uses 2.
     */
    private static final int TYPE_VOTER = 3;
    private static final int TYPE_FOOTER = 2;
    private final Activity activity;
    /**
     * Holds either TouPiao_List or TaoLun_TouPiao elements; the cast in onBindViewHolder relies on
     * rowType matching the constructor that filled the list.
     */
    private final List<?> rows;
    private final int rowType;
    private View header;
    private int loadState = 0;

    /** 投票列表 */
    public TouPiaoListAdapter(Activity activity, List<TouPiao_List> votes) {
        this.activity = activity;
        this.rows = votes;
        this.rowType = TYPE_VOTE;
    }

    /** 讨论里站过队的人 */
    public TouPiaoListAdapter(Activity activity, List<TaoLun_TouPiao> voters, int style) {
        this.activity = activity;
        this.rows = voters;
        this.rowType = TYPE_VOTER;
    }

    public void setHeaderView(View header) {
        this.header = header;
        // Every row position moves by one when the header appears or goes, so all rows are
        // refreshed.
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
        // A header and 2 votes give a count of 4: 0 is the header, 1 and 2 are vote rows, and 3 is
        // the footer. Without a header the footer is at rows.size().
        return position == getItemCount() - 1 ? TYPE_FOOTER : rowType;
    }

    @Override
    public int getItemCount() {
        return headerCount() + rows.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            TaoLunListAdapter.Rows.showHeader(holder, header);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return TaoLunListAdapter.Rows.headerBox(parent);
            case TYPE_FOOTER:
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_foot, parent, false));
            case TYPE_VOTE:
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.items_recyclerview_shudong_mian_detial, parent, false));
            default:
                // The only other type getItemViewType can return is TYPE_VOTER.
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.items_taolun_toupiao, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            TaoLunListAdapter.Rows.bindHeader(holder, header);
            return;
        }
        if (type == TYPE_FOOTER) {
            TaoLunListAdapter.Rows.bindFooter(holder, loadState);
            return;
        }
        Object row = rows.get(position - headerCount());
        if (type == TYPE_VOTE) {
            bindVote(holder, (TouPiao_List) row);
        } else {
            // For the side text, "red" shows support for the red side, and any other value, null
            // included, shows the blue side.
            TaoLun_TouPiao voter = (TaoLun_TouPiao) row;
            ImageLoader2.getInstance().loadCircleUrl(activity, voter.getHead_img(), (ImageView) holder.getView(R.id.iv_header));
            ((TextView) holder.getView(R.id.tv_name)).setText(voter.getNack_name());
            ((TextView) holder.getView(R.id.tv_chifang)).setText("red".equals(voter.getSelected()) ? "支持红方" : "支持蓝方");
            ((TextView) holder.getView(R.id.tv_time)).setText(voter.getCreate_time());
        }
    }

    private void bindVote(final ItemViewHolder holder, final TouPiao_List vote) {
        ((TextView) holder.getView(R.id.tv_name)).setText(vote.getNack_name());
        ((TextView) holder.getView(R.id.tv_time)).setText(vote.getCreate_time());
        ((TextView) holder.getView(R.id.tv_content)).setText(vote.getText());
        final TextView count = holder.getView(R.id.tv_count);
        count.setText(vote.getUser() + "人参与");
        ListView options = holder.getView(R.id.ll_toupiao);
        // A new option adapter is built on every bind, so a recycled row never keeps the previous
        // vote's options. The callback gets the chosen cid and re-reads getUser() from the same
        // vote object, so the count shows whatever that object holds after the vote.
        options.setAdapter(new VoteOptionAdapter(activity, vote.getSelect(), vote, new ValueCallback<String>() {
            @Override
            public void onValue(String cid) {
                count.setText(vote.getUser() + "人参与");
            }
        }));
    }
}
