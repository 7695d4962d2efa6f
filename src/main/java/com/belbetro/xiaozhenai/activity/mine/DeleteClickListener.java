/*
 * Click handler for a trend's delete icon. It shows the delete dialog, and DeleteConfirmCallback
 * then starts deleting the bound trend.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;

import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.DialogHelper;

class DeleteClickListener implements View.OnClickListener {
    final TrendsAdapterListener outer;
    final DongTai dongTai;
    /**
     * Adapter index at bind time. DeleteResultCallback removes trendsItems at this index once the
     * server confirms.
     */
    final int position;

    DeleteClickListener(TrendsAdapterListener outer, DongTai dongTai, int position) {
        this.outer = outer;
        this.dongTai = dongTai;
        this.position = position;
    }

    public void onClick(View view) {
        DialogHelper.showDeleteDialog(outer.activity, view, outer.activity.isSelf,
                new DeleteConfirmCallback(this));
    }
}
