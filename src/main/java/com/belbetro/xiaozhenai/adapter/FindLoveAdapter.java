/*
 * Binds FindLove cards for a RecyclerView. Each card is forced to cardHeight pixels and shows the
 * first photo, the nickname and one joined line of age, height, education and address. After each
 * bind it posts an EventBus event on the next frame so the host page can react once cards are
 * drawn. The holder's two hint views start every bind fully transparent.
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
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版找对象的卡片: 第一张照片, 昵称, 年龄/身高/学历/地址; 卡片高 cardHeight。点照片打开对方主页
 */
public class FindLoveAdapter extends RecyclerView.Adapter<FindLoveAdapter.FindLoveViewHolder> {
    private final Activity activity;
    private final List<FindLove> data;
    private final int cardHeight;

    public FindLoveAdapter(Activity activity, List<FindLove> data, int cardHeight) {
        this.activity = activity;
        this.data = data;
        this.cardHeight = cardHeight;
    }

    @NonNull
    @Override
    public FindLoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.items_findlove_card, parent, false);
        // Replaces the height from the inflated layout so every card is exactly cardHeight.
        view.getLayoutParams().height = cardHeight;
        return new FindLoveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindLoveViewHolder holder, int position) {
        final FindLove card = data.get(position);
        String[] imgs = card.getImgs();
        // With no photos the drawable is cleared, so a recycled card does not keep the previous
        // person's picture.
        if (imgs != null && imgs.length > 0) {
            ImageLoader2.getInstance().loadUrl(activity, imgs[0], holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.name.setText(card.getNack_name());
        // Null or empty fields are left out, so age "25", height "170" and nothing else gives "25岁
        // · 170cm".
        List<String> info = new ArrayList<>();
        add(info, card.getAge(), "岁");
        add(info, card.getHeight(), "cm");
        add(info, card.getEdu(), "");
        add(info, card.getAddress(), "");
        holder.info.setText(String.join(" · ", info));
        // Resets both hints to invisible so a recycled card never starts half-faded.
        holder.tv_del.setAlpha(0f);
        holder.tv_add.setAlpha(0f);
        holder.image.setOnClickListener(v -> ToastUtil.openSelfActivity(activity, v, card.getUid()));
        // 卡片显示出来了: 前几张都显示后找对象页收起等待层
        holder.itemView.post(() -> EventBus.getDefault().post("1", "TAG_ZHUYETUPIANJIAZAI"));
    }

    /**
     * Adds the value with its unit glued on directly, only when the value is neither null nor
     * empty.
     */
    private static void add(List<String> info, String value, String unit) {
        if (value != null && !value.equals("")) {
            info.add(value + unit);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Child views are looked up once when the holder is built and reused on every bind.
     */
    public static class FindLoveViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name, info;
        /** 左滑 (不喜欢) 和右滑 (心动) 时渐显的提示 */
        public final View tv_del, tv_add;

        public FindLoveViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_info);
            tv_del = itemView.findViewById(R.id.tv_del);
            tv_add = itemView.findViewById(R.id.tv_add);
        }
    }
}
