/*
 * Uses each row's layout resource id as its RecyclerView view type, so onCreateViewHolder can
 * inflate the view type directly and rows with the same layout share recycled holders. Every
 * holder is created as BaseViewHolder, and all binding goes to the one ItemBinder together with
 * the row's item and position.
 */
package com.belbetro.xiaozhenai.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 多布局列表: 每行的 viewType 就是它的布局 id (ListItem.getViewType), 数据交给 ItemBinder 绑定
 */
public class ItemListAdapter<T extends ListItem> extends RecyclerView.Adapter<ItemViewHolder> {
    protected Context context;
    protected List<T> items;
    protected ItemBinder binder;

    public ItemListAdapter(Context context, List<T> items, ItemBinder binder) {
        this.context = context;
        this.items = items;
        this.binder = binder;
    }

    @Override
    public int getItemViewType(int position) {
        // Row classes that return the same layout id, such as Interesting_BJ and
        // Interesting_Self_BZ, get one view type and swap holders freely.
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        // Always creating BaseViewHolder is what lets the default bindItem cast the holder for
        // binders written against bind.
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        binder.bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty; the other methods are only called for positions below this
        // count.
        return items == null ? 0 : items.size();
    }
}
