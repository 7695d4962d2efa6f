/*
 * Shows GuanJia messages in a RecyclerView in the list's own order. Each row has a time, a title
 * and an optional image loaded from a fixed host prefix plus the item's relative path. The list is
 * the caller's own, so the caller must notify after changing it.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.GuanJia;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * 真爱管家的系统消息: 每条一个时间和一段内容(有图时带图), 旧的在上
 */
public class GuanJiaListAdapter extends RecyclerView.Adapter<GuanJiaListAdapter.GuanJiaHolder> {
    private final Activity activity;
    private final ArrayList<GuanJia> items;

    public GuanJiaListAdapter(Activity activity, ArrayList<GuanJia> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public GuanJiaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuanJiaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_love_guanjia, parent, false));
    }

    @Override
    public void onBindViewHolder(GuanJiaHolder holder, int position) {
        GuanJia item = items.get(position);
        holder.timeText.setText(item.getMedia_time());
        holder.titleText.setText(item.getTitle());
        // Null or empty img hides the view. Visibility is set in both branches, so a recycled row
        // never keeps the previous row's visibility.
        if (item.getImg() == null || item.getImg().equals("")) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // The stored img is a path that gets appended to the fixed host prefix to form the
            // full URL.
            ImageLoader2.getInstance().loadUrl(activity, "https://img.example/" + item.getImg(), holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Child views are found once per holder and reused on each bind.
     */
    static class GuanJiaHolder extends RecyclerView.ViewHolder {
        TextView timeText, titleText;
        ImageView image;

        GuanJiaHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            titleText = itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.iv_img);
        }
    }
}
