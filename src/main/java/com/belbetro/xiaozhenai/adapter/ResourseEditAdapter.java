/*
 * Shows profile fields in a fixed order as title and value rows, grouped into rounded white cards
 * by hard-coded positions, and ends with one blank footer row. bindEditItem first resets each
 * recycled row to its layout defaults, then sets shape and padding from the position, then fills
 * in the value. While reviewing is set, the "昵称" value gets a grey "(审核中) " tag in front. The
 * title then decides whether the row is clickable; clickable rows show the jump icon and pass
 * their position to the IntCallback given to the constructor.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ResourseEdit;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.ArrayList;
import java.util.List;

public class ResourseEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CONTENT = 1;
    public Activity activity;
    private List<ResourseEdit> items;

    //点击事件
    IntCallback listener;

    /**
     * Each adapter keeps the activity it was created with.
     */
    public ResourseEditAdapter(Activity activity, List<ResourseEdit>  items, IntCallback listener) {

        this.items = new ArrayList<>();
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.items_recyclerview_edit_resourse, viewGroup, false);
            return new ResourseEditViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_foot_kongbai, viewGroup, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    /**
     * Changed through setReviewing and only read during binding, so rows already on screen keep
     * their old text until they are bound again.
     */
    boolean reviewing = false;

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    private void bindEditItem(ResourseEditViewHolder holder, int position) {
        ResourseEdit edit = items.get(position);
        String title = edit.getTitle();
        holder.titleView.setText(title);

        String value = edit.getValue();
        LogUtils.info("resourseedit", "vaule=" + value);
        // Height, visibility, text size and hint are reset first to undo what an earlier bind did
        // to this recycled holder, such as the 10dp spacer height or the "微信" text size.
        // defaultHeight and defaultTextSize are taken from the inflated layout.
        holder.container.getLayoutParams().height = holder.defaultHeight;
        holder.container.setVisibility(View.VISIBLE);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        holder.contentView.setHint("待选择");
        // Styling follows the data order. Positions 0 and 7 open a card with a rounded top, and 5
        // and 14 close it with a rounded bottom. Positions 6 and 15 are invisible 10dp gaps, 16 is
        // a separate 48dp rounded row, and any other position, for example 3, is a plain white row
        // with 8dp vertical padding.
        if (position == 0 || position == 7) {
            //头部
            //设置背景色
            holder.container.setBackgroundResource(R.drawable.shape_tesu_white_top10);//之后查看每部分的边角处理
            holder.container.setPadding(0, Type.DisplayUtils.dpToPx(16), 0, Type.DisplayUtils.dpToPx(8));
        } else if (position == 6 || position == 15) {
            //中间
            holder.container.getLayoutParams().height = Type.DisplayUtils.dpToPx(10);
            holder.container.setVisibility(View.INVISIBLE);//写死的间隙
        } else if (position == 5 || position == 14) {
            //底部
            holder.container.setPadding(0, Type.DisplayUtils.dpToPx(8), 0, Type.DisplayUtils.dpToPx(16));
            holder.container.setBackgroundResource(R.drawable.shape_corner_bottom_white10);
        } else {
            if (position == 16) {
                holder.container.getLayoutParams().height = Type.DisplayUtils.dpToPx(48);
                holder.container.setBackgroundResource(R.drawable.shape_corner_white_10);
            } else {
                holder.container.setPadding(0, Type.DisplayUtils.dpToPx(8), 0, Type.DisplayUtils.dpToPx(8));
                holder.container.setBackgroundResource(R.color.white);
            }
        }
        //内容为空时清空；昵称审核中时在内容前加上审核中标记
        if(value == null) {
            holder.contentView.setText("");
        } else {
            if (reviewing && (title.equals("昵称"))) {
                // The prefix is six characters; the spans below cover indices 0 to 5, the
                // bracketed tag, making it 12dp and grey, while the trailing space and the value
                // keep the row's normal style.
                String prefix = "(审核中) ";
                String prefixedValue = prefix + edit.getValue();
                SpannableString ss = new SpannableString(prefixedValue);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                ss.setSpan(ass, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#999999"));
                ss.setSpan(fcs, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(ss);
            } else {
                holder.contentView.setText(value);
            }
        }
        //设置监听器点击
        switch (title){
            case "学校":
                // Reads the value of the row just before, so the "学校" row must not be at position
                // 0 and that value must be non-null. The row stays clickable unless that value is
                // "中专" or empty.
                String str = items.get(position - 1).getValue();
                if (!(str.equals("中专") || str.equals(""))) {
                    bindClickableItem(holder, position);
                } else {
                    hideItem(holder);
                }
                break;
            case "微信":
                // The value is shown at 16sp when filled, and at 12sp when null or empty, which is
                // when the hint is what shows.
                if (value != null && !value.equals("")) {
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                holder.contentView.setHint("客服为您推荐合适的异性");
                bindClickableItem(holder, position);
                break;
            case "星座":
                hideItem(holder);
                break;
            default:
                bindClickableItem(holder, position);
                break;
        }
    }

    /**
     * Setting an empty listener replaces any listener a recycled holder kept from a clickable row,
     * so a tap does nothing. INVISIBLE rather than GONE keeps the icon's space, so the text stays
     * aligned.
     */
    private void hideItem(ResourseEditViewHolder holder) {
        holder.jumpIcon.setVisibility(View.INVISIBLE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
    }

    /**
     * The listener captures the position at bind time, and onResult gets that row index rather
     * than the field object.
     */
    private void bindClickableItem(ResourseEditViewHolder holder, int position) {
        holder.jumpIcon.setVisibility(View.VISIBLE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 6 || position != 15)
                    listener.onResult(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            // 底部空白项无需绑定数据
        } else if (holder instanceof ResourseEditViewHolder) {
            bindEditItem((ResourseEditViewHolder) holder, position);
        }
    }
    @Override
    public int getItemCount() {
        // One row is added for the blank footer, which getItemViewType puts at the last position.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public static class ResourseEditViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public ImageView jumpIcon;
        public LinearLayout container;
        public int defaultHeight;
        public float defaultTextSize;

        public ResourseEditViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            jumpIcon = (ImageView) itemView.findViewById(R.id.iv_jump);
            container = (LinearLayout) itemView.findViewById(R.id.ll_jiben);
            // Read once, before any bind changes them, so bindEditItem can restore the values from
            // the inflated layout each time.
            defaultHeight = container.getLayoutParams().height;
            defaultTextSize = contentView.getTextSize();

        }
    }
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


}
