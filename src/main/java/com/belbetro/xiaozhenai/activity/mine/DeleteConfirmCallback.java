/*
 * Runs once the delete dialog is confirmed. It asks the server through UserUtil.deleteTrends to
 * remove the bound trend and hands the outcome to DeleteResultCallback.
 */
package com.belbetro.xiaozhenai.activity.mine;

import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.UserUtil;

class DeleteConfirmCallback implements StringCallback {
    final DeleteClickListener listener;

    DeleteConfirmCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String data) {
        UserUtil.deleteTrends(listener.outer.activity, listener.dongTai.getId(),
                new DeleteResultCallback(this));
    }
}
