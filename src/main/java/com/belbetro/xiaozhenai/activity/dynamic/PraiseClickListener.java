/*
 * Sends a praise toggle request for the current post when the praise area is tapped, holding the
 * icon and count views for the callback to update.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.utils.UserUtils;

/** 点赞事件处理
 */
class PraiseClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final ImageView praiseIcon;
    final TextView praiseCount;

    PraiseClickListener(DetailItemBinder binder, ImageView praiseIcon, TextView praiseCount) {
        this.binder = binder;
        this.praiseIcon = praiseIcon;
        this.praiseCount = praiseCount;
    }

    @Override
    public void onClick(View view) {
        // 发起点赞请求
        view.setEnabled(false);
        // The area stays disabled until PraiseResultCallback or PraiseDelayedUpdate re-enables it;
        // the post id is read from dongTai at click time.
        UserUtils.praise(binder.activity, binder.activity.dongTai.getDid(), new PraiseResultCallback(this, view));
    }
}
