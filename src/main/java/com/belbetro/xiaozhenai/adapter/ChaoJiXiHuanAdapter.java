/*
 * Shows people who super-liked the user in a RecyclerView: a header row at position 0, one cell
 * per entry at positions 1 to size, and a footer row last. Cell sizes are fixed once from the
 * screen width, each cell being 4/3 as tall as it is wide. Avatars, profile opening and liking all
 * depend on whether the current user is a VIP; non-VIP users see blurred avatars and are sent to
 * the VIP page on tap. A like goes through a real-name check and a message-status check before the
 * entry is marked liked and its icon swapped.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.utils.DensityUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ChaoJiXiHuan;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChaoJiXiHuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * HIDDEN shows nothing, LOADING shows a spinner and text, NO_MORE shows an end-of-list
     * message; see bindFooter.
     */
    public enum FooterState {HIDDEN, NO_MORE, LOADING}

    public static final int TYPE_HEADER = 0;  // 头部、蒙板
    public static final int TYPE_ITEM = 1;   // 一项超级喜欢的人
    public static final int TYPE_FOOTER = 2;  // 已经到底，or 加载中

    private final Activity activity;
    private final int itemWidth;
    private List<ChaoJiXiHuan> items = new ArrayList<>();
    private FooterState footerState = FooterState.HIDDEN;

    /**
     * Each cell is half of the width left after 42 dp of spacing. For example, on a 1080 px screen
     * at density 3, 42 dp is 126 px, so a cell is (1080 - 126) / 2 = 477 px wide and 477 * 4 / 3 =
     * 636 px tall; integer division drops any odd pixel.
     */
    public ChaoJiXiHuanAdapter(Activity activity, int screenWidth) {
        this.activity = activity;

        // 计算每个 item 的可用宽度
        this.itemWidth = (screenWidth - DensityUtils.dip2px(activity, 42.0F)) / 2;
    }

    @Override
    public int getItemCount() {
        // Always two more than the entries, so an empty list still shows the header and the
        // footer.
        return items.size() + 2;
    }  // 一个头、一个脚

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        // With an empty list, position 0 is the header and position 1 the footer, so no item row
        // is produced.
        if (position == getItemCount() - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout maskLayout;
        public TextView messageText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            maskLayout = itemView.findViewById(R.id.ll_mengban);
            messageText = itemView.findViewById(R.id.dialog_showmessage);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView headView;
        public ImageView newTag;
        public ImageView likeButton;
        public TextView detailText;
        public FrameLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_examine_header);
            newTag = itemView.findViewById(R.id.iv_examine_new);
            likeButton = itemView.findViewById(R.id.iv_examine_like);
            detailText = itemView.findViewById(R.id.tv_examine_detials);
            itemLayout = itemView.findViewById(R.id.ll_examine_item);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView footerText;
        public GifImageView loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_item);
            footerText = itemView.findViewById(R.id.tv_footer);
            loadingView = itemView.findViewById(R.id.progressBar);
        }
    }

    public FooterState getFooterState() {
        return footerState;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and replaces null with an empty
     * list; the whole grid is redrawn.
     */
    public void setItems(List<ChaoJiXiHuan> newItems) {
        this.items = (newItems == null) ? new ArrayList<>() : newItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof ItemViewHolder) {
            // Adapter positions are shifted by one for the header; a position with no matching
            // entry is left unbound.
            int itemIndex = position - 1;
            if (itemIndex >= 0 && itemIndex < items.size()) {
                bindItem((ItemViewHolder) holder, itemIndex);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_HEADER) {
            View headerView = inflater.inflate(R.layout.item_chaojixihuan_header, parent, false);
            return new HeaderViewHolder(headerView);

        } else if (viewType == TYPE_ITEM) {
            // The cell root gets a fixed size of itemWidth by 4/3 of it, plus 5 dp margins on
            // every side.
            View itemView = inflater.inflate(R.layout.item_chaojixihuan, parent, false);

            // 高度为宽度的 4/3
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemWidth, itemWidth * 4 / 3);
            // 设置 margin
            int margin = DensityUtils.dip2px(activity, 5);
            layoutParams.setMargins(margin, margin, margin, margin);
            itemView.setLayoutParams(layoutParams);
            return new ItemViewHolder(itemView);

        } else {
            View footerView = inflater.inflate(R.layout.item_foot, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        // A listener that does nothing still makes the mask clickable, so taps on it are consumed
        // rather than passed to views beneath.
        holder.maskLayout.setOnClickListener(this::onEmptyClick);
    }

    private void bindFooter(FooterViewHolder holder) {
        // The 50 dp bottom padding is applied on every bind, whatever the footer state.
        holder.rootLayout.setPadding(0, 0, 0, DensityUtils.dip2px(activity, 50));

        switch (footerState) {
            case HIDDEN:
                holder.loadingView.setVisibility(View.GONE);
                holder.footerText.setVisibility(View.GONE);
                break;

            case LOADING:
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.footerText.setText("数据加载中…");
                holder.footerText.setVisibility(View.VISIBLE);
                break;

            case NO_MORE:
                holder.loadingView.setVisibility(View.GONE);
                holder.footerText.setText("—— 已经到底啦 ——");
                holder.footerText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindItem(ItemViewHolder holder, int position) {
        ChaoJiXiHuan item = items.get(position);

        // 重新设置 item 布局宽高
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemWidth, itemWidth * 4 / 3);
        // The inner frame is sized again on every bind, so a recycled holder keeps the same cell
        // size.
        holder.itemLayout.setLayoutParams(layoutParams);

        // 处理头像
        boolean isVip = ServerApi.getUserInfo(activity).getIs_vip();
        // VIP status is read from the stored user info on each bind, so a change shows the next
        // time rows are rebound.
        if (isVip) {
            ImageLoader2.getInstance().loadUrl(activity, item.getHead_img(), holder.headView);
        } else {
            String headUrl = item.getHead_img();
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, headUrl, holder.headView, "超级喜欢");
        }

        holder.detailText.setText(item.getDetials() + "");

        String newText = item.getIs_new();
        // Only the exact string "1" counts as new, and the same holds for liked below; null or any
        // other value shows the default state.
        if ("1".equals(newText)) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.INVISIBLE);
        }

        // 处理喜欢
        String likeText = item.getIs_like();
        if ("1".equals(likeText)) {
            holder.likeButton.setImageResource(R.mipmap.gravity_btn_super_s);
        } else {
            holder.likeButton.setImageResource(R.mipmap.gravity_btn_super);
        }

        // The tag records which entry this holder shows, so onLikeSuccess can tell whether a
        // recycled holder still belongs to the liked entry.
        holder.itemView.setTag(item);
        // Re-enabled on every bind because requestLike disables the button and nothing else in
        // this class enables it again.
        holder.likeButton.setEnabled(true);
        holder.likeButton.setOnClickListener(view -> onLikeClick(item, holder, view));
        holder.headView.setOnClickListener(view -> onHeadClick(item, view));
    }

    private void onEmptyClick(View view) {  // 不做任何动作
    }

    /**
     * Only VIP users open the profile; others are sent to the VIP page.
     */
    private void onHeadClick(ChaoJiXiHuan item, View view) {
        boolean isVip = ServerApi.getUserInfo(activity).getIs_vip();
        if (isVip) {
            CommonUtils.openSelfActivityNoDisable(activity, view, item.getUid());
        } else {
            ServerApi.openVipPage(activity);
        }
    }

    /**
     * VIP users pass the real-name check before the request is made, and the check's callback
     * argument is passed along unused.
     */
    private void onLikeClick(ChaoJiXiHuan item, ItemViewHolder holder, View view) {
        boolean isVip = ServerApi.getUserInfo(activity).getIs_vip();

        if (isVip) {
            CommonUtils.checkRealNameAuth(activity, (ignored) -> {

                requestLike(view, item, holder, ignored);

            });
        } else {
            ServerApi.openVipPage(activity);
        }
    }

    private void requestLike(View view, ChaoJiXiHuan item, ItemViewHolder holder, Object ignored) {
        // The button is disabled before the status check so repeated taps don't start more
        // requests. The check gets the uid, avatar, nickname and "1", and its callback marks the
        // entry as liked.
        view.setEnabled(false);
        ServerApi.checkMessageStatus(activity, view, item.getUid(), item.getHead_img(), item.getNack_name(),
                "1", (ignored2) -> {
                    onLikeSuccess(item, holder, ignored2);
                });
    }

    /**
     * Marks the entry itself so later binds show the liked icon, but changes this holder's icon
     * only if it still shows that entry; a holder reused for another entry keeps its own icon.
     */
    private static void onLikeSuccess(ChaoJiXiHuan item, ItemViewHolder holder, Object ignored) {
        item.setIs_like("1"); // 点赞过不用再点赞
        if (holder.itemView.getTag() == item) {
            holder.likeButton.setImageResource(R.mipmap.gravity_btn_super_s);
        }
    }

    /**
     * Only the footer row is redrawn; for example, with 3 entries it sits at index 4.
     */
    public void setFooterState(FooterState newState) {
        this.footerState = newState;
        int footerIndex = getItemCount() - 1;
        if (footerIndex >= 0) notifyItemChanged(footerIndex);
    }
}
