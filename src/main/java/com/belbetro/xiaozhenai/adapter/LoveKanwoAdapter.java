/*
 * Shows a list of visitor records in a RecyclerView and adds one footer row after the last record.
 * getItemCount reports one more row than the list holds, getItemViewType marks that last position
 * as the footer, and onCreateViewHolder inflates the layout matching each type. onBindViewHolder
 * fills a record row from its list entry, or sets up the footer from footerState, which
 * setFooterState changes.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Love_KanWo;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class LoveKanwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int STATE_LOADING = 1;
    /**
     * Footer mode read on each footer bind: 1 shows the loading text, 2 shows the end text, and
     * any other value, including the starting 0, hides the footer.
     */
    int footerState = 0;
    private List<Love_KanWo> items = new ArrayList<Love_KanWo>();
    /**
     * Each adapter keeps the activity it was created with.
     */
    public Activity activity;

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and bindItem read
     * whatever that list holds at the time.
     */
    public LoveKanwoAdapter (Activity activity, List<Love_KanWo> items) {
        this.activity = activity; this.items = items;
    }


    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still gives a count of 1 with only the
        // footer row.
        return items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 5 records the count is 6 and position 5 gets
        // the footer.
        if(position + 1 == getItemCount())
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            switch (footerState)
            {
                case STATE_LOADING://正在加载
                    footerHolder.itemLayout.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("数据加载…");
                    break;
                case 2: // all data loaded

                    // The end text shows only when there are more than 10 records; with 10 or
                    // fewer the footer is hidden.
                    if(items.size()>10)
                    {
                        footerHolder.itemLayout.setVisibility(View.VISIBLE);
                        footerHolder.progressBar.setVisibility(View.GONE);
                        footerHolder.footerText.setText("没有了");
                    }else
                    {
                        footerHolder.itemLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    footerHolder.itemLayout.setVisibility(View.GONE);
                    break;
            }

        }else if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder)holder,position);

        }
    }
    /**
     * Only stores the mode; the footer row shows it the next time that row is bound.
     */
    public void setFooterState(int state) {
        this.footerState = state;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType)
        {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_love_kanwo_item, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    private void bindItem(ItemViewHolder holder,int position)
    {
        // The position is always below items.size(), because the last position goes to the footer
        // branch instead.
        final Love_KanWo item = items.get(position);

        holder.nameText.setText(item.getNack_name());

        ImageLoader2.getInstance().loadCircleUrl(activity, "https://img.example/" + item.getHead_img(), holder.headerImage);
        String tmp = item.getAge() +"岁·访问了";
        String content = tmp + item.getText1()+"次";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan indigo = new ForegroundColorSpan(Color.parseColor("#766BF2"));
        // Colors only the count and leaves the final "次" plain. With age 25 and text1 "3", tmp is
        // "25岁·访问了" (7 chars) and content is "25岁·访问了3次" (9 chars), so the span covers 7 to 8,
        // which is just "3".
        spannableString.setSpan(indigo, tmp.length(), spannableString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(spannableString);
        holder.timeText.setText(item.getCreate_time());


        // A new listener is set on every bind, so a recycled row opens the uid of the item it now
        // shows and not of the one it showed before.
        holder.highlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ToastUtil.openSelfActivity(activity, view, item.getUid());

            }
        });

        // Hidden on every bind, so no recycled row keeps this overlay visible.
        holder.headerFg.setVisibility(View.GONE);


    }
    /**
     * Looks up the record row's views once, when the row is created, so binding only sets their
     * contents.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView headerImage;
        public EmojiconTextView nameText;
        public ConstraintLayout highlightLayout;
        TextView contentText;
        TextView timeText;
        public ImageView headerFg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            highlightLayout = (ConstraintLayout) itemView.findViewById(R.id.rl_gaodu);
            headerFg = (ImageView) itemView.findViewById(R.id.iv_header_fg);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            headerImage = (ImageView)itemView.findViewById(R.id.iv_header);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);


        }
    }
    /**
     * Holds the footer's container, text and progress view, which onBindViewHolder shows or hides
     * by footer mode.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView footerText;
        public RelativeLayout itemLayout;
        public View progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
