/*
 * Shows topic names in a grid and keeps the chosen name in the adapter. Each bind colors a cell by
 * comparing its text with that name. A tap stores the tapped name, repaints every cell and posts
 * the name under TAG_DYNAMIC_TITLE_SELECT.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 发讨论时选主题: 一格一个主题, 点中的高亮, 并以 TAG_DYNAMIC_TITLE_SELECT 告诉页面
 */
public class DiscussTypeAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> types;
    /**
     * Matched with equals, so if two entries have the same text, both are highlighted.
     */
    private String selected = "";

    public DiscussTypeAdapter(Activity activity, ArrayList<String> types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.items_discuss_type, parent, false);
        }
        final String type = types.get(position);
        TextView text = convertView.findViewById(R.id.tv_text);
        text.setText(type);
        // types must hold no null entries, because equals is called on the entry.
        boolean on = type.equals(selected);
        text.setTextColor(Color.parseColor(on ? "#FFFFFF" : "#666666"));
        text.setBackgroundColor(Color.parseColor(on ? "#766BF2" : "#F5F5F5"));
        convertView.setOnClickListener(v -> {
            selected = type;
            // Rebinds every cell so the cell chosen before loses its highlight.
            notifyDataSetChanged();
            EventBus.getDefault().post(type, "TAG_DYNAMIC_TITLE_SELECT");
        });
        return convertView;
    }
}
