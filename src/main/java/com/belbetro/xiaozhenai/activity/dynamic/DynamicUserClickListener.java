/*
 * Opens the post author's profile when the post avatar is tapped, reading the uid from the
 * activity's dongTai at click time.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.view.View;

import com.belbetro.xiaozhenai.utils.ToastUtils;

/** 动态的用户头像点击事件
 */
class DynamicUserClickListener implements View.OnClickListener {

    final DetailItemBinder binder;

    DynamicUserClickListener(DetailItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        // Disabling the view drops further taps before openUserDetail runs.
        view.setEnabled(false);
        ToastUtils.openUserDetail(binder.activity, view, binder.activity.dongTai.getUid());
    }
}
