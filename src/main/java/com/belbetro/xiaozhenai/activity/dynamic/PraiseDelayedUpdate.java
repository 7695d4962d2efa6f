/*
 * Runs after the praise animation delay to finish a successful praise: it re-enables the praise
 * area, rewrites the count from dongTai, rebinds the first list row and posts the post on the
 * praise event tag.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import org.simple.eventbus.EventBus;

/** 点赞动画结束后的更新逻辑
 */
class PraiseDelayedUpdate implements Runnable {

    final PraiseResultCallback callback;

    PraiseDelayedUpdate(PraiseResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //更新点赞按钮
        callback.view.setEnabled(true);
        //更新点赞计数
        callback.listener.binder.activity.setTextOrHide(callback.listener.praiseCount, "" +callback.listener.binder.activity.dongTai.getGood());
        //更新动态列表
        callback.listener.binder.activity.adapter.notifyItemRangeChanged(0,1);
        //更新动态列表界面
        EventBus.getDefault().post(callback.listener.binder.activity.dongTai,"TAG_DYNAMIC_DIANZAN_LIEBIAO");
    }
}
