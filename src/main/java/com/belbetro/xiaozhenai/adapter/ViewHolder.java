/*
 * Wraps one inflated row for adapters that recycle plain views. get either inflates a new row and
 * stores the holder in the row's tag, or reads the holder back from a recycled row's tag. getView
 * finds a child by id once and then serves it from a SparseArray cache.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用列表行: 按布局生成一行, getView(id) 查一次后缓存 (AccountCommonAdapter 用)
 */
public class ViewHolder {
    /**
     * Child views keyed by view id, filled lazily by getView and kept for the life of the row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is the only link from a recycled convertView back to its holder; get casts it
        // without checking.
        convertView.setTag(this);
    }

    /** 复用已有的行, 没有时按布局新建 */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id with no matching child stores null, so that id is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
