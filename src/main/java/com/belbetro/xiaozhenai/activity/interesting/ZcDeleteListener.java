/*
 * Click handler for a grid item's delete icon. It opens a delete confirmation for the item's hid
 * only when the page shows the user's own list, and passes ZcDeleteCallback to run after the
 * delete.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.view.View;

import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.utils.DialogHelper;

//选择清单/自出删除的删除按钮
class ZcDeleteListener implements View.OnClickListener {
    final InterestingItemListener itemListener;
     Interesting_ZC zc;
    ZcDeleteListener(InterestingItemListener itemListener, Interesting_ZC zc) {
        this.itemListener = itemListener;
        this.zc = zc;
    }
    @Override
    public void onClick(View v) {
        // isself is true only when the page opened without a uid extra, so taps on someone else's
        // list do nothing here.
        if (itemListener.activity.isself) {
            new DialogHelper(itemListener.activity).showDeleteDialog(itemListener.activity, zc.getHid(), new ZcDeleteCallback(this));
        }
    }
}
