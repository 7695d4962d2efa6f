/*
 * Opens a commenter's profile when their avatar in the detail list is tapped, using the comment
 * captured when the row was bound.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.view.View;

import com.belbetro.xiaozhenai.entity.PingLun;
import com.belbetro.xiaozhenai.utils.ToastUtils;

/** 评论中的用户头像点击事件
 */
class CommentUserClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final PingLun comment;

    CommentUserClickListener(DetailItemBinder binder, PingLun comment) {
        this.binder = binder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // A disabled view gets no further clicks, so a quick second tap is dropped; the same view
        // is passed on to openUserDetail.
        view.setEnabled(false);
        ToastUtils.openUserDetail(binder.activity, view, comment.getUid());
    }
}
