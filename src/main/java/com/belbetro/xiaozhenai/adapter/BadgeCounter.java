/*
 * Keeps a fixed header at adapter position 0 with one row per chat record after it, so each
 * record's index is its position minus one. The header's look and praise numbers come from a
 * static Count that every instance shares and that getUnreadCount also reads. The header's butler
 * title comes from a per-instance GuanJia. setCount and setGuanJia refresh only position 0, and
 * setData refreshes everything. Each row binds the avatar, name, content, time and unread badge
 * from its record.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_GuanJiaActivity;
import com.belbetro.xiaozhenai.activity.love.Love_KanWoActivity;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.entity.GuanJia;
import com.belbetro.xiaozhenai.utils.DateUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版消息列表 (RealLove_Fragment1): 第 0 行是头部 (看过我、赞过我的新数, 恋爱管家的最新一条), 之后每行一个会话
 * (本地会话记录, 未读数角标)。点会话开聊, 点头像看对方主页。
 * 头部的新数也算进底部"消息"的角标 (getUnreadCount)
 */
public class BadgeCounter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** 最近一次收到的看过我/赞过我的新数 */
    private static Count count;

    private final Activity activity;
    /**
     * Never null after the constructor or setData, so getItemCount and onBindViewHolder can use it
     * directly.
     */
    private List<ChatToUserRecorder> recorders;
    private GuanJia guanJia;

    public BadgeCounter(Activity activity, List<ChatToUserRecorder> recorders) {
        this.activity = activity;
        // A null list becomes an empty one, so the header still shows.
        this.recorders = recorders == null ? new ArrayList<>() : recorders;
    }

    /** 头部的看过我 + 赞过我的新数, 还没收到时为 0 */
    public static int getUnreadCount() {
        // Sum of both header numbers, for example 3 looks and 2 praises give 5.
        return count == null ? 0 : count.getLookCount() + count.getPraiseCount();
    }

    public void setData(List<ChatToUserRecorder> recorders) {
        this.recorders = recorders == null ? new ArrayList<>() : recorders;
        notifyDataSetChanged();
    }

    public void setCount(Count count) {
        // Static field: the new value outlives this adapter and is what getUnreadCount and any
        // other instance see.
        BadgeCounter.count = count;
        // Only the header shows the counts, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    public void setGuanJia(GuanJia guanJia) {
        this.guanJia = guanJia;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty record list still gives 1.
        return recorders.size() + 1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.items_reallove_header : R.layout.items_reallove_message;
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (position == 0) {
            bindHeader(holder);
        } else {
            // Shifts past the header: position 1 binds recorders.get(0).
            bindItem(holder, recorders.get(position - 1));
        }
    }

    private void bindHeader(ItemViewHolder holder) {
        // Before the first setCount, both numbers are 0, so both badges are hidden.
        int look = count == null ? 0 : count.getLookCount();
        int praise = count == null ? 0 : count.getPraiseCount();
        setBadge(holder.getView(R.id.tv_look_num), look);
        setBadge(holder.getView(R.id.tv_praise_num), praise);
        holder.getView(R.id.ll_look).setOnClickListener(v -> open(Love_KanWoActivity.class));
        TextView butler = holder.getView(R.id.tv_guanjia);
        // Falls back to the default label when there is no GuanJia or its title is null.
        butler.setText(guanJia == null || guanJia.getTitle() == null ? "恋爱管家" : guanJia.getTitle());
        holder.getView(R.id.ll_guanjia).setOnClickListener(v -> open(Love_GuanJiaActivity.class));
    }

    private void bindItem(ItemViewHolder holder, final ChatToUserRecorder recorder) {
        ImageView head = holder.getView(R.id.iv_header);
        ImageLoader2.getInstance().loadCircleUrl(activity, recorder.getTouid_logo(), head);
        head.setOnClickListener(v -> ToastUtil.openSelfActivityNoDisable(activity, v, recorder.getChatToUserId()));
        ((TextView) holder.getView(R.id.tv_name)).setText(recorder.getTouid_name());
        ((TextView) holder.getView(R.id.tv_content)).setText(recorder.getContent());
        ((TextView) holder.getView(R.id.tv_time)).setText(DateUtils2.formatSmart("" + recorder.getAddtime()));
        setBadge(holder.getView(R.id.tv_num), recorder.getNum());
        holder.itemView.setOnClickListener(v -> UserUtil.checkMessage(activity, null, recorder.getChatToUserId(),
                recorder.getTouid_logo(), recorder.getTouid_name()));
    }

    /**
     * Zero or less hides the badge. Above 99 the text is capped, so 120 shows "99+" while 99 shows
     * "99".
     */
    private static void setBadge(TextView badge, int num) {
        badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    private void open(Class<?> page) {
        activity.startActivity(new Intent(activity, page));
        // Called right after startActivity, so the slide-in animation applies to the page just
        // opened.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
