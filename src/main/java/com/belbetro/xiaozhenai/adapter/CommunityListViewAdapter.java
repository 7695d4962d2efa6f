/*
 * Shows each comment string as one TextView row, built in code with no layout file; a null list
 * shows no rows.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 匿名吧帖子下的评论列表 (ListView), 每条评论一行文字
 */
public class CommunityListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> comments;

    public CommunityListViewAdapter(Context context, List<String> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is created.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding values are raw pixels, not dp, so the spacing changes with screen density.
        text.setPadding(0, 6, 0, 6);
        text.setText(comments.get(position));
        return text;
    }
}
