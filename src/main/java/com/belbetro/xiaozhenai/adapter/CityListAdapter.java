/*
 * Extends CityAdapter with one more view type. A row whose cname is "热门" is drawn as a wrapping
 * layout of hot city chips, and every other position, holder and bind goes to CityAdapter. Tapping
 * a chip posts the city name under "tag_select1". The hot list is held by reference and read in
 * full on every bind of that row.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.view.LineBreakLayout;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * 旧版城市页的列表: 与 CityAdapter 相同, 另外 cname 为 "热门" 的那一行列出热门城市;
 * 点哪个城市都以 "tag_select1" 发出它的名字
 */
public class CityListAdapter extends CityAdapter {
    /**
     * Returned only by this class's getItemViewType, and onCreateViewHolder checks for it before
     * handing other types to the parent.
     */
    public static final int TYPE_HOT = 3;
    private final List<City> cities;
    private final List<City> hotCities;

    public CityListAdapter(Context context, List<City> cities, List<City> hotCities) {
        super(context, cities);
        this.cities = cities;
        this.hotCities = hotCities;
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check lets positions at or past cities.size() go to the parent without
        // calling get out of range.
        if (position < cities.size() && "热门".equals(cities.get(position).getCname())) {
            return TYPE_HOT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HOT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city_hot, viewGroup, false);
            return new HotViewHolder(view);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, which matches the type picked in onCreateViewHolder, so
        // the position is not tested again.
        if (holder instanceof HotViewHolder) {
            bindHot((HotViewHolder) holder);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private void bindHot(HotViewHolder holder) {
        // Clears the chips from the previous bind; without this, each rebind would add the hot
        // cities again.
        holder.hotLayout.removeAllViews();
        for (City city : hotCities) {
            TextView cityView = new TextView(holder.itemView.getContext());
            cityView.setText(city.getCity());
            cityView.setTextColor(Color.parseColor("#0B0721"));
            cityView.setTextSize(14);
            cityView.setGravity(Gravity.CENTER);
            cityView.setBackgroundColor(Color.parseColor("#F6F6FA"));
            // Padding is 14dp left and right and 6dp top and bottom, converted to pixels.
            cityView.setPadding(Type.DisplayUtils.dpToPx(14), Type.DisplayUtils.dpToPx(6), Type.DisplayUtils.dpToPx(14), Type.DisplayUtils.dpToPx(6));
            // LineBreakLayout 只排 LinearLayout 的子项
            LinearLayout chip = new LinearLayout(holder.itemView.getContext());
            chip.addView(cityView);
            // Each lambda captures its own loop city, so every chip posts its own name.
            chip.setOnClickListener(v -> EventBus.getDefault().post(city.getCity(), "tag_select1"));
            holder.hotLayout.addView(chip);
        }
    }

    public static class HotViewHolder extends RecyclerView.ViewHolder {
        public LineBreakLayout hotLayout;

        public HotViewHolder(View itemView) {
            super(itemView);
            hotLayout = itemView.findViewById(R.id.ll_hot);
        }
    }
}
