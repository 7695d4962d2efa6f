/*
 * Lists profile fields as rows with a title, a value and an arrow on the right. A tap on a row
 * sends its position to the IntCallback; a tap on the arrow of the 昵称 row sends 100 instead, to
 * ask for a nickname refresh. Rows titled 微信 or 昵称 get their own hint or icon, and both are reset
 * on every bind, so recycled views don't carry them over to other rows.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.XXZL;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.StringUtils2;

import java.util.ArrayList;

public class XxzlAdapter extends BaseAdapter {

    IntCallback listener;
    private Activity activity;
    private ArrayList<XXZL> items;

    public XxzlAdapter(Activity activity, ArrayList<XXZL> items, IntCallback listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        XxzlViewHolder holder;

        // A view is inflated and its holder stored in the tag only when there is none to recycle.
        if (view == null) {
            holder = new XxzlViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_add_resourse_xxzl, null);
            holder.itemLayout = view.findViewById(R.id.ll_item);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.contentView = view.findViewById(R.id.tv_content);
            holder.arrowView = view.findViewById(R.id.iv_img);

            view.setTag(holder);
        } else {
            holder = (XxzlViewHolder) view.getTag();
        }

        XXZL item = items.get(position);

        String title = item.getTitle();
        holder.titleView.setText(title);

        // 默认显示箭头
        holder.arrowView.setImageResource(R.mipmap.go);

        String text = item.getContent();
        // Null and empty content both clear the text, so the hint is shown instead.
        if (text == null || text.equals("")) {
            holder.contentView.setText("");
        } else {
            holder.contentView.setText(text);
        }

        // 微信大小不一致的特殊处理
        if (title.equals("微信")) {
            holder.contentView.setHint("客服为您推荐合适的异性");
            StringUtils2.setHintSize(holder.contentView, 12f);
        } else {
            holder.contentView.setHint("待选择");
            StringUtils2.setHintSize(holder.contentView, 16f);
        }

        // 特殊的 Item 处理
        // 如果是昵称，显示刷新图标
        if (title.equals("昵称")) {
            holder.arrowView.setImageResource(R.mipmap.login_icon_refresh);
        }

        // Every arrow gets a listener, which makes it clickable, so a tap on any arrow goes to
        // onArrowClick and not to the row listener; only the 昵称 arrow does anything.
        holder.arrowView.setOnClickListener(v -> onArrowClick(title, v));

        // 设置点击回调
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the callback gets the index of the row
                // this view shows now.
                listener.onResult(position);
            }
        });
        return view;
    }

    /**
     * @param title ：昵称的情况，刷新
     */
    private void onArrowClick(String title, View ignored) {
        // 100 is the value the listener receives for a nickname refresh, apart from the row
        // positions sent by row taps.
        if (title.equals("昵称")) {  // 触发刷新昵称的操作
            listener.onResult(100);
        }
    }

    class XxzlViewHolder {
        LinearLayout itemLayout;
        TextView titleView, contentView;
        ImageView arrowView;
    }
}
