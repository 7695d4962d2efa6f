/*
 * Feeds a two-column grid of user cards followed by a single footer row that shows loading
 * progress or an end-of-list message. getItemCount reports one more than the list size, and
 * getItemViewType marks the last position as the footer, which onAttachedToRecyclerView stretches
 * across all grid spans. The card size is computed in the constructor into a static LayoutParams
 * that each VideoViewHolder copies, so an adapter must be built before any card holder is created.
 * The footer's appearance follows footerState, which setFooterState writes and bindFooter reads.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.entity.Love_KanWo;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Positions 0 to size-1 are cards, and position size is the footer.
     */
    private List<Love_KanWo> videos;
    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;  //底部loading - 简单加载更多
    /**
     * The footerState value that shows the progress bar. bindFooter treats 2 as the finished state
     * and hides the footer for any other value.
     */
    public static final int STATE_LOADING = 1;
    /**
     * Static, so it is shared by all instances and holds the size computed by the most recently
     * constructed adapter.
     */
    public static ConstraintLayout.LayoutParams itemLayoutParams;
    /**
     * Starts at 0, which hides the footer until setFooterState is called.
     */
    int footerState = 0;
    List<Love_KanWo> listings = new ArrayList<>();
    public VideoAdapter(Activity context,List<Love_KanWo> videos) {
        activity = context;
        this.videos = videos;

        // Two cards share the screen width minus 48dp of margins, and each card's height is 4/3 of
        // its width. For example, on a 1080-pixel screen where dpToPx(48) gives 144, a card is
        // (1080-144)/2 = 468 wide and 468*4/3 = 624 high.
        final int itemWidth = (activity.getResources().getDisplayMetrics().widthPixels - Type.DisplayUtils.dpToPx(48)) / 2;//两列
        final int itemHeight = itemWidth * 4 / 3;//高度的宽度比：4：3
        int magin16 = Type.DisplayUtils.dpToPx(16);

        ConstraintLayout.LayoutParams   itemLayoutParams1 = new ConstraintLayout.LayoutParams(itemWidth, itemHeight);
        // 16dp left and top margins, with 0 on the right and bottom.
        itemLayoutParams1.setMargins(magin16,magin16,0,0);
        // One LayoutParams template is copied for the root layout and the header image of every
        // holder.
        itemLayoutParams = itemLayoutParams1;
    }

    @Override
    public int getItemViewType(int position) { //每个position都有自己的类型
        // The footer is the last position. With 10 videos, getItemCount is 11 and position 10 is
        // the footer. With an empty list, position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else
            return TYPE_ITEM;
    }

    /**
     * Only stores the state. The footer shows the new state the next time it is bound.
     */
    public void setFooterState(int state) {
        footerState = state;
    }



    @Override
    public int getItemCount() {
        return videos.size() + 1;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid managers need this. The footer takes the full span count so it sits alone on
        // its row, while each card takes one span.
        if(manager instanceof GridLayoutManager){     //在网格布局中 Footer 独占一行。
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return  TYPE_FOOTER == getItemViewType(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private void bindVideo(final VideoViewHolder videoViewHolder, final int position) {
        final Love_KanWo video = videos.get(position);
        videoViewHolder.nameText.setText(video.getNack_name());
        videoViewHolder.contentText.setText(video.getText());
        videoViewHolder.ageText.setText(video.getAge());
        // Both views are made visible again on every bind, because the default branch below may
        // have hidden them for a previous card.
        videoViewHolder.sexAgeLayout.setVisibility(View.VISIBLE);
        videoViewHolder.sexIcon.setVisibility(View.VISIBLE);
        // A null sex throws in this switch on a String. Any value other than the two literals
        // hides the sex icon and the age layout.
        switch (video.getSex()){
            case "男":{
                videoViewHolder.sexIcon.setImageResource(R.mipmap.icon_nan);
                break;
            }
            case "女":{
                videoViewHolder.sexIcon.setImageResource(R.mipmap.icon_nv);
                break;
            }
            default:{
                videoViewHolder.sexAgeLayout.setVisibility(View.GONE);
                videoViewHolder.sexIcon.setVisibility(View.GONE);
            }
        }
        // CenterCrop fills the fixed card size before setResource rounds the bitmap to 10dp
        // corners.
        RequestOptions options = new RequestOptions().transform(new CenterCrop());
        Glide.with(activity).asBitmap().load("https://img.example/" + video.getHead_img()).apply(options).into(new BitmapImageViewTarget(videoViewHolder.headerImage){
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(),resource);
                roundedBitmapDrawable.setCornerRadius(Type.DisplayUtils.dpToPx(10));
                videoViewHolder.headerImage.setImageDrawable(roundedBitmapDrawable);
            }
        });
        videoViewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Mine_SelfActivity for this card's uid through
                // CommonUtils.startSlideActivity.
                CommonUtils.startSlideActivity(activity,new Intent(activity, Mine_SelfActivity.class).putExtra("uid",video.getUid()));
            }
        });
    }

    /**
     * The footer has three looks, chosen by footerState. STATE_LOADING shows the progress bar and
     * loading text, 2 shows only the end text, and any other value hides the whole footer layout.
     */
    private void bindFooter(FooterViewHolder footerViewHolder) {
        //根据当前状态设置footerView的样式
        switch (footerState) {
            case STATE_LOADING: {//正在加载
                footerViewHolder.itemLayout.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.footerText.setText("数据加载…");
                break;
            }
            case 2: {//没有获取更多数据，（已显示全部数据）
                footerViewHolder.itemLayout.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.footerText.setText("没有更多啦");
                break;
            }
            default: {//隐藏footerView
                footerViewHolder.itemLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Binding is chosen by holder class rather than by view type. A footer holder needs no
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof VideoViewHolder) {
            bindVideo((VideoViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so the null branch is never reached from
        // this adapter's own types.
        if (viewType == TYPE_ITEM) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_video_item, parent, false));
        }else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_foot, parent, false));
        }else
            return null;
    }
    /**
     * The card size is fixed when the holder is created, not when it is bound. A holder keeps the
     * size that itemLayoutParams held at that moment.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        public ImageView headerImage;
        public EmojiconTextView nameText;
        public LinearLayout sexAgeLayout;
        public ImageView sexIcon;
        TextView ageText;
        public ImageView vipIcon;
        ConstraintLayout rootLayout;

        public VideoViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.tv_content);
            headerImage = view.findViewById(R.id.iv_header);
            nameText = view.findViewById(R.id.tv_name);
            sexAgeLayout = view.findViewById(R.id.ll_sexage);
            sexIcon = view.findViewById(R.id.iv_sex);
            ageText = view.findViewById(R.id.tv_age);
            vipIcon = view.findViewById(R.id.is_vip);

            rootLayout = view.findViewById(R.id.rl_gaodu);
            rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(itemLayoutParams));
            headerImage.setLayoutParams(new ConstraintLayout.LayoutParams(itemLayoutParams));
        }
    }

    /**
     * 脚部
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        //item布局
        public RelativeLayout itemLayout;
        public TextView footerText;
        public View progressBar;

        /**
         * itemLayout is cast to RelativeLayout, so the ll_item view in the footer layout must be
         * one.
         */
        public FooterViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
            footerText = (TextView) view.findViewById(R.id.tv_footer);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
