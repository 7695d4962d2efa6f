/*
 * Applies a finished trend deletion to the profile screen. It removes the row, refreshes the count
 * label, broadcasts the trend id on EventBus and hides the section when nothing is left.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;

import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.StringCallback;

import org.simple.eventbus.EventBus;

class DeleteResultCallback implements StringCallback {
    final DeleteConfirmCallback owner;

    DeleteResultCallback(DeleteConfirmCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String data) {
        DeleteClickListener click = owner.listener;
        click.outer.activity.trendsItems.remove(click.position);
        click.outer.activity.trendsAdapter.notifyItemRemoved(click.position);
        Mine_SelfActivity activity = click.outer.activity;
        // Rebinds every row after the removed one so their stored positions shift down. For
        // example, removing index 2 of 6 items leaves 5, and positions 2 to 4 are rebound (count
        // 3).
        activity.trendsAdapter.notifyItemRangeChanged(click.position, activity.trendsItems.size() - click.position);
        // data is the server's new trend count; "0" hides the whole trends section below.
        activity.setSpannableLabel("个人动态·", "" + data, activity.trendsCountText);
        EventBus.getDefault().post(click.dongTai.getId(), "TAG_DYNAMIC_DELETE_LIEBIAO");
        LogUtil.info("dongtais", "data=" + data);
        if (data.equals("0")) {
            click.outer.activity.trendsLayout.setVisibility(View.GONE);
        }
    }
}
