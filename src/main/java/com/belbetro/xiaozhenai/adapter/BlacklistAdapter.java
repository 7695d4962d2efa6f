/*
 * Feeds a RecyclerView with one row per blocked NoLike entry plus one footer row that is always
 * last. Item rows show the name, creation time and a circular avatar. Tapping the avatar opens
 * Mine_SelfActivity with that entry's uid, and tapping the cancel text hands the entry to
 * UnblockClickListener, which ends by passing an index to the IntCallback. The footer's look comes
 * from loadState, which the owner sets through setLoadState. The caller's list is kept by
 * reference, so its changes show once the RecyclerView is notified.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.entity.NoLike;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor. UnblockCallback finds entries in it with
     * indexOf, so NoLike.equals decides which row matches.
     */
    List<NoLike> blacklist =new ArrayList<>();
    /**
     * The activity this adapter was created with; UnblockClickListener reads it from here.
     */
    public Activity activity;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Footer mode read by bindFooter: 1 shows the progress bar and text, 2 hides the bar but keeps
     * a text, and 0 or any other value hides the footer. The value is read only when the footer is
     * bound.
     */
    int loadState = 0;
    public static final int TYPE_ITEM_ALT = 1;
    /**
     * Receives the list index of an entry once its unblock request replies.
     */
    IntCallback callback;

    public BlacklistAdapter(Activity activity, List<NoLike> blacklist, IntCallback callback) {
        this.activity = activity;
        this.blacklist = blacklist;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 entries the count is 4, so position 3 is
        // the footer and 0 to 2 are items; an empty list yields only the footer at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new BlacklistViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.items_line_heimingdan, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new BlacklistFooterHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class that onCreateViewHolder built for the view type.
        if(holder instanceof BlacklistFooterHolder) {
            bindFooter((BlacklistFooterHolder) holder);
        } else if(holder instanceof BlacklistViewHolder) {
            bindItem((BlacklistViewHolder) holder, position);
        }
    }

    private void bindItem(BlacklistViewHolder holder, int position){
        // The footer takes the last position, so position here is always below blacklist.size().
        final NoLike noLike = blacklist.get(position);
        holder.nameText.setText(noLike.getNack_name());
        holder.contentText.setText(noLike.getCreate_time());
        ImageLoader2.getInstance().loadCircleUrl(activity,noLike.getHead_img(), holder.avatar);
        // Each bind sets a new listener capturing this row's entry, so a recycled holder opens the
        // profile of the user now bound to it.
        holder.avatar.setOnClickListener(view -> CommonUtils.startSlideActivity(activity,new Intent(activity, Mine_SelfActivity.class).putExtra("uid", noLike.getUid())));
        // The callback later receives the row's position at reply time, looked up from noLike.
        holder.cancelText.setOnClickListener(new UnblockClickListener(this, noLike, position));
    }
    /**
     * Modes 1 and 2 both make the footer visible, so each sets the progress bar explicitly; mode 0
     * and unknown values hide the whole layout.
     */
    private void bindFooter(BlacklistFooterHolder holder) {
        switch (loadState) {
            case 1:// 正在加载
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.footerText.setText("数据加载…");
                break;
            case 2:// 加载完成
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.footerText.setText("没有更多啦");
                break;
            case 0:// 上拉加载
            default:
                holder.footerLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only stores the mode; the footer shows it the next time it is bound.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer.
        return blacklist.size()+1;
    }

    public static class BlacklistFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout footerLayout;
        public TextView footerText;
        public View progressBar;

        public BlacklistFooterHolder(View itemView) {
            super(itemView);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar =itemView.findViewById(R.id.progressBar);
        }
    }
    /**
     * Holds the views of one blocked-user row: time, avatar, emoji-capable name and the cancel
     * text that starts unblocking.
     */
    public static class BlacklistViewHolder extends RecyclerView.ViewHolder {
        TextView contentText,cancelText;
        public ImageView avatar;
        public EmojiconTextView nameText;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            avatar =  (ImageView) itemView.findViewById(R.id.iv_header);
            nameText= (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            cancelText = (TextView) itemView.findViewById(R.id.tv_quxiao);
        }
    }
}
