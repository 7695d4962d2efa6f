/*
 * Base adapter in which every row goes through ViewHolder.get with the one layout id, and the
 * subclass's convert fills it from the item at that position. The list is held by reference, not
 * copied.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: 每行用同一布局, 由 convert 把一条数据填进行里。
 * 持有调用方的 list, 调用方改了 list 后 notifyDataSetChanged 即可。
 */
public abstract class AccountCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public AccountCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached with a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Called on every bind, and the holder may carry an earlier item's values, so implementations
     * must set every view they use.
     */
    public abstract void convert(ViewHolder helper, T item);
}
