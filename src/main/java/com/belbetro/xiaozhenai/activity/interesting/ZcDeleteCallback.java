/*
 * After a confirmed delete, ignores the result string, removes this item from the activity's
 * shared list, lets the activity recount and reload, then redraws the grid.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import com.belbetro.xiaozhenai.utils.ResultCallback;

//删除成功后从列表移除并刷新
class ZcDeleteCallback implements ResultCallback<String> {
    /**
     * Listener that created this callback; it gives access to the activity and to the item to
     * remove.
     */
    final ZcDeleteListener listener;
    ZcDeleteCallback(ZcDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        listener.itemListener.activity.interests.remove(listener.zc);
        listener.itemListener.activity.private_refresh_list();
        listener.itemListener.activity.adapter.notifyDataSetChanged();
    }
}
