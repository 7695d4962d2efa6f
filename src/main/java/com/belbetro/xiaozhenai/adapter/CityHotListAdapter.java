/*
 * Fills a grid with one hot city per cell, and each cell is the inflated TextView itself. Tapping
 * a cell posts the city name under "tag_select1", the same tag the full list uses, so a single
 * subscriber handles both.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.City;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 城市选择页顶部的热门城市 (网格): 点一个城市, 同列表里的城市一样以 "tag_select1" 发出城市名
 */
public class CityHotListAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> list;

    public CityHotListAdapter(Context context, List<City> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of item_city_hot_v1 to be a TextView. A recycled cell is
        // reused as it is, and only its text and listener change.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_city_hot_v1, parent, false);
        }
        final City city = list.get(position);
        tv.setText(city.getCity());
        // The listener is replaced on every bind, so a recycled cell posts the city it now shows
        // and not the one from its previous position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(city.getCity(), "tag_select1");
            }
        });
        return tv;
    }
}
