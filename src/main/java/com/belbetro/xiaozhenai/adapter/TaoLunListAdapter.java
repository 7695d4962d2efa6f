/*
 * Lists discussion topics, one items_taolun_list row per TaoLun_List, with an item_foot footer at
 * position topics.size(). Each row shows both sides with their percentages, the vote and reply
 * counts, and the side the user picked, if any. A tap opens the detail screen with the topic's
 * did. The nested Rows helper holds the footer binding and the single-header-view logic that
 * PingLunAdapter, TestListAdapter and TouPiaoListAdapter also call.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_Detials_Activity;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.TaoLun_List;

import java.util.List;

/**
 * 讨论列表: 每行一个讨论 (题目、红蓝两方和各自的比例、投票人数、我站的一方), 点开看详情; 最后一行是底部。
 * 底部状态: 1 加载中, 2 没有更多, 其它不显示
 */
public class TaoLunListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final Activity activity;
    private final List<TaoLun_List> topics;
    private int loadState = 0;

    public TaoLunListAdapter(Activity activity, List<TaoLun_List> topics, int style) {
        this.activity = activity;
        this.topics = topics;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no header here, so topics map one-to-one to positions: 4 topics give positions
        // 0 to 3, with the footer at 4.
        return position == topics.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return topics.size() + 1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_foot : R.layout.items_taolun_list;
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            Rows.bindFooter(holder, loadState);
            return;
        }
        final TaoLun_List topic = topics.get(position);
        ((TextView) holder.getView(R.id.tv_title)).setText(topic.getTitle());
        ((TextView) holder.getView(R.id.tv_content)).setText(topic.getText());
        ((TextView) holder.getView(R.id.tv_hongfang)).setText(topic.getRed() + " " + topic.getRate_red() + "%");
        ((TextView) holder.getView(R.id.tv_lanfang)).setText(topic.getBlue() + " " + topic.getRate_blue() + "%");
        ((TextView) holder.getView(R.id.tv_toupiao)).setText(topic.getVote_count() + " · " + topic.getReply_count() + "条观点");
        TextView mine = holder.getView(R.id.tv_chifang);
        String side = topic.getSelected();
        // The badge is hidden for a null or empty side. "red" names the red side, and any other
        // non-empty value names the blue side.
        mine.setVisibility(side == null || side.equals("") ? View.GONE : View.VISIBLE);
        mine.setText("red".equals(side) ? "已支持" + topic.getRed() : "已支持" + topic.getBlue());
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, TaoLun_Detials_Activity.class).putExtra("did", topic.getDid())));
    }

    /** 这几个列表共用的行: 底部 (item_foot) 的三种样子, 和页面给的头部 */
    static class Rows {
        static void bindFooter(ItemViewHolder holder, int state) {
            View footer = holder.getView(R.id.ll_item);
            View progressBar = holder.getView(R.id.progressBar);
            TextView text = holder.getView(R.id.tv_footer);
            // Only states 1 and 2 make the row visible. For other states the text is still set,
            // but the row stays hidden.
            footer.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            text.setText(state == 1 ? "加载中…" : "没有更多啦");
        }

        /**
         * 头部只有一个视图 (页面自己拿着它的控件), 每个头部行是一个套它的框; 绑定时把它放进这一行的框,
         * 除非它正显示在别的行里 (如 FullyLinearLayoutManager 量尺寸时又要一行)
         */
        static ItemViewHolder headerBox(ViewGroup parent) {
            // A plain FrameLayout is the row. The header is added later by showHeader, so one
            // header view can move between frames.
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(box);
        }

        static void bindHeader(ItemViewHolder holder, View header) {
            // A header that is already attached is on screen in some other row's frame, so it is
            // left there; a detached header is moved into this row.
            if (!header.isAttachedToWindow()) {
                showHeader(holder, header);
            }
        }

        /** 头部行显示出来时, 头部一定在它的框里 */
        static void showHeader(ItemViewHolder holder, View header) {
            FrameLayout box = (FrameLayout) holder.itemView;
            // Nothing to do when the header already sits in this frame.
            if (header.getParent() == box) {
                return;
            }
            // A View can have only one parent, so it is removed from its old frame before addView,
            // which would otherwise throw IllegalStateException.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            box.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
