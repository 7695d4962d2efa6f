package com.belbetro.xiaozhenai.adapter.base;

/**
 * 绑定一行的数据到 holder。新代码实现 bindItem, 旧代码实现 bind, 两个名字互相转交
 * (适配器造的 holder 都是 BaseViewHolder)
 */
public interface ItemBinder {
    default void bindItem(ItemViewHolder holder, ListItem item, int position) {
        bind((BaseViewHolder) holder, item, position);
    }

    default void bind(BaseViewHolder holder, ListItem item, int position) {
        bindItem(holder, item, position);
    }
}
