/*
 * Lists Life themes in a RecyclerView, one row per theme. Rows with an image show it with rounded
 * corners plus the text. Rows without an image show only the add button. All three visibility
 * calls run on every bind, so recycled rows never keep the previous row's state.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Life;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * 生活点滴列表: 每个主题一行, 有图的显示图文; 没有图的主题显示"添加", 点了发 TAG_TIANJIATUPIAN 交给页面去选图
 */
public class LifeAdapter extends RecyclerView.Adapter<LifeAdapter.LifeViewHolder> {
    private final Activity activity;
    private final List<Life> lives;

    public LifeAdapter(Activity activity, List<Life> lives) {
        this.activity = activity;
        this.lives = lives;
    }

    @NonNull
    @Override
    public LifeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LifeViewHolder(LayoutInflater.from(activity).inflate(R.layout.items_mine_life, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LifeViewHolder holder, int position) {
        final Life life = lives.get(position);
        holder.themeText.setText(life.getTheme());
        // An image counts as present only when img is neither null nor empty.
        boolean hasImg = life.getImg() != null && !life.getImg().equals("");
        holder.image.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        holder.contentText.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        holder.addText.setVisibility(hasImg ? View.GONE : View.VISIBLE);
        if (hasImg) {
            // The image path is appended to a fixed host prefix. Text is set only when shown, so
            // rows without an image keep stale text, but it is hidden.
            ImageLoader2.getInstance().loadRoundedCornerUrl(activity, "https://app.example/" + life.getImg(), holder.image, 10);
            holder.contentText.setText(life.getText());
        }
        // The lambda captures this bind's Life, so a recycled row posts the right theme.
        holder.addText.setOnClickListener(v -> EventBus.getDefault().post(life, "TAG_TIANJIATUPIAN"));
    }

    @Override
    public int getItemCount() {
        return lives.size();
    }

    /**
     * Child views are found once per holder and reused on each bind.
     */
    public static class LifeViewHolder extends RecyclerView.ViewHolder {
        TextView themeText, contentText, addText;
        ImageView image;

        LifeViewHolder(View itemView) {
            super(itemView);
            themeText = itemView.findViewById(R.id.tv_theme);
            contentText = itemView.findViewById(R.id.tv_text);
            addText = itemView.findViewById(R.id.tv_add);
            image = itemView.findViewById(R.id.iv_img);
        }
    }
}
