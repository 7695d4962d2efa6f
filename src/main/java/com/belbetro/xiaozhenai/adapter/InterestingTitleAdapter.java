/*
 * Feeds a grid of Interesting_Title entries, each showing an icon from a fixed host prefix and its
 * classify name. One selected position is kept for the whole adapter. Tapping a cell stores its
 * position, redraws every cell so only that one is highlighted, and passes the cell's cid to the
 * callback.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Interesting_Title;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import java.util.ArrayList;

/**
 * 创建兴趣时选分类的网格: 每格是分类图标和名称, 点一格选中它并把它的 cid 传回
 */
public class InterestingTitleAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Interesting_Title> titles;
    private final ValueCallback<String> callback;
    /**
     * -1 matches no position, so no cell is highlighted at first.
     */
    private int selected = -1;

    public InterestingTitleAdapter(Activity activity, ArrayList<Interesting_Title> titles, ValueCallback<String> callback) {
        this.activity = activity;
        this.titles = titles;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Interesting_Title getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given. Child views are still looked up on every call,
        // since there is no holder.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.items_interesting_title, parent, false);
        }
        Interesting_Title title = titles.get(position);
        ImageView ivImg = view.findViewById(R.id.iv_img);
        TextView tvText = view.findViewById(R.id.tv_text);
        View item = view.findViewById(R.id.fl_itme);
        ImageLoader2.getInstance().loadUrl(activity, "https://cdn.example/" + title.getIcon1(), ivImg);
        tvText.setText(title.getClassify());
        // 选中的一格深色字、紫色底
        boolean isSelected = position == selected;
        // The unselected text uses the same dark colour with alpha 0x66, about 40% opacity.
        tvText.setTextColor(Color.parseColor(isSelected ? "#0B0721" : "#660B0721"));
        item.setBackgroundColor(Color.parseColor(isSelected ? "#E4E1FF" : "#F2F2F7"));
        // The listener is set again on every getView and captures this call's position, so a
        // recycled view reports the right cell. The selection is stored as a position, so
        // reordering titles would highlight a different entry.
        item.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
            callback.onCallback(title.getCid());
        });
        return view;
    }
}
