/*
 * After a confirmed delete, ignores the result string, removes this note from the activity's
 * shared list, lets the activity recount and reload, then redraws the grid.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import com.belbetro.xiaozhenai.utils.ResultCallback;

//删除成功后从列表移除并刷新
class BjDeleteCallback implements ResultCallback<String> {
    /**
     * Listener that created this callback; it gives access to the activity and to the note to
     * remove.
     */
    final BjDeleteListener listener;
    BjDeleteCallback(BjDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        listener.itemListener.activity.interests.remove(listener.bj);
        listener.itemListener.activity.private_refresh_list();
        listener.itemListener.activity.adapter.notifyDataSetChanged();
    }
}
