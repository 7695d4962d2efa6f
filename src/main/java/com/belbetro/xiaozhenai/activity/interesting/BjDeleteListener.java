/*
 * Click handler for a note card's delete icon. It opens a delete confirmation for the note's hid
 * only when the page shows the user's own list, and passes BjDeleteCallback to run after the
 * delete.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.view.View;

import com.belbetro.xiaozhenai.adapter.base.Interesting_BJ;
import com.belbetro.xiaozhenai.utils.DialogHelper;

//选择清单/自出删除的删除按钮
class BjDeleteListener implements View.OnClickListener {
    final InterestingItemListener itemListener;
     Interesting_BJ bj;
    BjDeleteListener(InterestingItemListener itemListener, Interesting_BJ bj) {
        this.itemListener = itemListener;
        this.bj = bj;
    }

    @Override
    public void onClick(View v) {
        // isself is true only when the page opened without a uid extra, so taps on someone else's
        // list do nothing here.
        if (itemListener.activity.isself) {
            new DialogHelper(itemListener.activity).showDeleteDialog(itemListener.activity, bj.getHid(), new BjDeleteCallback(this));
        }
    }
}
